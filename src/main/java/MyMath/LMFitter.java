package MyMath;

/**
 * Levenberg-Marquardt fit of a sum of Lorentzian lines on a constant offset (florentz), and the
 * Gauss-Jordan elimination it solves each step with.
 */
public class LMFitter {

	/** null after a call that went well, else what failed; every call resets it */
	public static String nrerror;

	/**
	 * mfit counts the free parameters; mfit, alpha, beta and ochisq carry over between calls, so a
	 * call with alam[0] >= 0 goes on from the last start made on this instance.
	 */
	private int mfit;
	private double ochisq;
	private double[] atry;
	private double[] beta;
	private double[] da;
	private double[][] alpha;
	private double[][] oneda;

	public LMFitter(int ma) {
		atry = new double[ma];
		beta = new double[ma];
		da = new double[ma];
		alpha = new double[ma][ma];
		oneda = new double[ma][1];
	}

	/**
	 * One Levenberg-Marquardt step over the points 0..ndata-1; a[j] is free where ia[j] != 0.
	 * alam[0] < 0 starts a fit. A step that lowers the chi-square is kept and alam lowered,
	 * otherwise alam is raised and a left as it was. covar (ma x ma) is work space.
	 */
	public void mrqmin(double[] x, double[] y, double[] sig, int ndata, double[] a, int[] ia,
			int ma, double[][] covar, double[] chisq, double[] alam) {
		nrerror = null;
		if (alam[0] < 0.0) {
			mfit = 0;
			for (int j = 0; j < ma; j++) if (ia[j] != 0) mfit++;
			alam[0] = 0.001;
			chisq[0] = mrqcof(x, y, sig, ndata, a, ia, ma, alpha, beta);
			ochisq = chisq[0];
			System.arraycopy(a, 0, atry, 0, ma);
		}
		for (int j = 0; j < mfit; j++) {
			for (int k = 0; k < mfit; k++) covar[j][k] = alpha[j][k];
			// Only the diagonal is damped: a large alam gives a short step along the gradient, a
			// small one a Gauss-Newton step.
			covar[j][j] = alpha[j][j] * (1.0 + alam[0]);
			oneda[j][0] = beta[j];
		}
		// On a singular system a, alam and chisq are left as given; covar is left part way through
		// elimination.
		if (!gaussj(covar, mfit, oneda, 1)) return;
		// j walks the packed free parameters while l walks all ma of them.
		for (int j = 0, l = 0; l < ma; l++) {
			if (ia[l] != 0) atry[l] = a[l] + oneda[j++][0];
		}
		// The trial curvature and gradient go into covar and da, so alpha and beta still hold the
		// last kept step unless this one is kept.
		chisq[0] = mrqcof(x, y, sig, ndata, atry, ia, ma, covar, da);
		if (chisq[0] < ochisq) {
			alam[0] *= 0.1;
			ochisq = chisq[0];
			for (int j = 0; j < mfit; j++) {
				for (int k = 0; k < mfit; k++) alpha[j][k] = covar[j][k];
				beta[j] = da[j];
			}
			System.arraycopy(atry, 0, a, 0, ma);
		} else {
			alam[0] *= 10.0;
			// Reports the chi-square of the kept parameters, not of the rejected trial.
			chisq[0] = ochisq;
		}
	}

	// Curvature matrix alp and gradient bet of the chi-square at a; returns the chi-square.
	private double mrqcof(double[] x, double[] y, double[] sig, int ndata, double[] a, int[] ia,
			int ma, double[][] alp, double[] bet) {
		double[] dyda = new double[ma];
		for (int j = 0; j < mfit; j++) {
			// Only the lower triangle is summed here; it is mirrored into the upper one at the
			// end.
			for (int k = 0; k <= j; k++) alp[j][k] = 0.0;
			bet[j] = 0.0;
		}
		double chisq = 0.0;
		for (int i = 0; i < ndata; i++) {
			double dy = y[i] - florentz(x[i], a, dyda, ma);
			double sig2i = 1.0 / (sig[i] * sig[i]);
			for (int j = 0, l = 0; l < ma; l++) {
				if (ia[l] == 0) continue;
				double wt = dyda[l] * sig2i;
				for (int k = 0, m = 0; m <= l; m++) {
					if (ia[m] != 0) alp[j][k++] += wt * dyda[m];
				}
				bet[j++] += dy * wt;
			}
			chisq += dy * dy * sig2i;
		}
		for (int j = 1; j < mfit; j++) {
			for (int k = 0; k < j; k++) alp[k][j] = alp[j][k];
		}
		return chisq;
	}

	/**
	 * Sum of Lorentzian lines on an offset: a[0] is the offset and, for i = 1, 4, 7, ..., a[i] is
	 * a line's height P, a[i+1] its half width W and a[i+2] its centre C. Fills dyda with the
	 * derivatives and returns y.
	 */
	public double florentz(double x, double[] a, double[] dyda, int ma) {
		double y = a[0];
		dyda[0] = 1.0;
		// ma = 1 + 3 * lines: ma = 4 gives one line, ma = 7 two.
		for (int i = 1; i < ma - 2; i += 3) {
			double u = (x - a[i + 2]) / a[i + 1];
			double den = 1.0 + u * u;
			y += a[i] / den;
			dyda[i] = 1.0 / den;
			// dy/dC = 2 P u / (W den^2), and dy/dW is that times u.
			double fac = 2.0 * a[i] * u / (a[i + 1] * den * den);
			dyda[i + 1] = fac * u;
			dyda[i + 2] = fac;
		}
		return y;
	}

	/**
	 * Gauss-Jordan elimination with full pivoting: a (n x n) is replaced by its inverse and b
	 * (n x m) by the solutions. Returns false on a singular matrix.
	 */
	public static boolean gaussj(double[][] a, int n, double[][] b, int m) {
		nrerror = null;
		int[] indxc = new int[n];
		int[] indxr = new int[n];
		int[] ipiv = new int[n];
		int irow = 0, icol = 0;
		for (int i = 0; i < n; i++) {
			double big = 0.0;
			for (int j = 0; j < n; j++) {
				if (ipiv[j] == 1) continue;
				for (int k = 0; k < n; k++) {
					// Because of >=, a pivot is picked even when every remaining entry is 0, so a
					// singular matrix reaches the check below.
					if (ipiv[k] == 0 && Math.abs(a[j][k]) >= big) {
						big = Math.abs(a[j][k]);
						irow = j;
						icol = k;
					}
				}
			}
			ipiv[icol]++;
			if (irow != icol) {
				// Rows are swapped by reference to put the pivot on the diagonal; b's rows follow
				// them.
				double[] t = a[irow]; a[irow] = a[icol]; a[icol] = t;
				t = b[irow]; b[irow] = b[icol]; b[icol] = t;
			}
			indxr[i] = irow;
			indxc[i] = icol;
			if (a[icol][icol] == 0.0) {
				nrerror = "gaussj: Singular Matrix";
				return false;
			}
			double pivinv = 1.0 / a[icol][icol];
			// Set to 1 before scaling, so this position ends up holding 1/pivot and the inverse
			// builds in place.
			a[icol][icol] = 1.0;
			for (int l = 0; l < n; l++) a[icol][l] *= pivinv;
			for (int l = 0; l < m; l++) b[icol][l] *= pivinv;
			for (int ll = 0; ll < n; ll++) {
				if (ll == icol) continue;
				double dum = a[ll][icol];
				a[ll][icol] = 0.0;
				for (int l = 0; l < n; l++) a[ll][l] -= a[icol][l] * dum;
				for (int l = 0; l < m; l++) b[ll][l] -= b[icol][l] * dum;
			}
		}
		// Undoes the column swaps in reverse order, giving the inverse of the matrix as passed.
		for (int l = n - 1; l >= 0; l--) {
			if (indxr[l] == indxc[l]) continue;
			for (int k = 0; k < n; k++) {
				double t = a[k][indxr[l]];
				a[k][indxr[l]] = a[k][indxc[l]];
				a[k][indxc[l]] = t;
			}
		}
		return true;
	}
}
