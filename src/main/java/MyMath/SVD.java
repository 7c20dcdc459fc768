package MyMath;

/**
 * Weighted least-squares fit of a polynomial, solved by singular value decomposition of the
 * design matrix (one-sided Jacobi rotations). Singular values below TOL times the largest are
 * taken as zero, so a rank-deficient fit still returns the smallest-norm coefficients.
 */
public class SVD {

	/** null after a fit that went well, else why the decomposition failed */
	public String nrerror;
	/** weighted sum of squared residuals of the last fit */
	public double chisq;

	/**
	 * Relative cutoff: with a largest singular value of 1e6, values at or below 1e-6 are left out.
	 */
	private static final double TOL = 1.e-12;
	private static final double EPS = 1.e-14;
	private static final int MAXSWEEP = 60;

	/**
	 * Fits y = a0 + a1 x + ... + a(ma-1) x^(ma-1) to the points 0..ndata-1 with weights 1/sig and
	 * returns the ma coefficients.
	 */
	public double[] svdFit(double[] x, double[] y, double[] sig, int ndata, int ma) {
		nrerror = null;
		chisq = 0.0;
		double[][] u = new double[ndata][ma];
		double[] b = new double[ndata];
		for (int i = 0; i < ndata; i++) {
			double p = 1.0 / sig[i];
			for (int j = 0; j < ma; j++) {
				u[i][j] = p;
				p *= x[i];
			}
			b[i] = y[i] / sig[i];
		}
		double[][] v = new double[ma][ma];
		double[] w = new double[ma];
		double[] a = new double[ma];
		// On failure the coefficients are all zero and chisq stays 0.
		if (!svdcmp(u, ndata, ma, w, v)) return a;

		double wmax = 0.0;
		for (int j = 0; j < ma; j++) wmax = Math.max(wmax, w[j]);
		// a = V * diag(1/w) * U^T * b, with negligible singular values left out
		for (int j = 0; j < ma; j++) {
			if (w[j] <= TOL * wmax) continue;
			double s = 0.0;
			for (int i = 0; i < ndata; i++) s += u[i][j] * b[i];
			s /= w[j];
			for (int k = 0; k < ma; k++) a[k] += v[k][j] * s;
		}
		for (int i = 0; i < ndata; i++) {
			double fit = 0.0, p = 1.0;
			for (int j = 0; j < ma; j++) {
				fit += a[j] * p;
				p *= x[i];
			}
			double dif = (y[i] - fit) / sig[i];
			chisq += dif * dif;
		}
		return a;
	}

	/**
	 * Rotates pairs of columns of u until they are orthogonal, so that u = U * diag(w) * V^T on
	 * entry becomes U on return, with w the column norms and v the rotations.
	 */
	private boolean svdcmp(double[][] u, int m, int n, double[] w, double[][] v) {
		for (int j = 0; j < n; j++) v[j][j] = 1.0;
		boolean rotated = true;
		// The loop ends after a sweep in which no pair needed a rotation.
		for (int sweep = 0; rotated; sweep++) {
			if (sweep == MAXSWEEP) {
				nrerror = "svdcmp: no convergence in " + MAXSWEEP + " sweeps";
				return false;
			}
			rotated = false;
			for (int j = 0; j < n - 1; j++) {
				for (int k = j + 1; k < n; k++) {
					double alpha = 0.0, beta = 0.0, gamma = 0.0;
					for (int i = 0; i < m; i++) {
						alpha += u[i][j] * u[i][j];
						beta += u[i][k] * u[i][k];
						gamma += u[i][j] * u[i][k];
					}
					// Pairs already orthogonal to within EPS are skipped; a gamma of 0 or NaN
					// never reaches the division below.
					if (!(Math.abs(gamma) > EPS * Math.sqrt(alpha * beta))) continue;
					rotated = true;
					double zeta = (beta - alpha) / (2.0 * gamma);
					// Smaller root of t^2 + 2 zeta t - 1 = 0, so |t| <= 1 and each rotation is at
					// most 45 degrees.
					double t = (zeta >= 0.0 ? 1.0 : -1.0) / (Math.abs(zeta) + Math.sqrt(1.0 + zeta * zeta));
					double c = 1.0 / Math.sqrt(1.0 + t * t);
					double s = c * t;
					rotate(u, m, j, k, c, s);
					rotate(v, n, j, k, c, s);
				}
			}
		}
		for (int j = 0; j < n; j++) {
			double norm = 0.0;
			for (int i = 0; i < m; i++) norm += u[i][j] * u[i][j];
			w[j] = Math.sqrt(norm);
			// A zero column stays zero with w 0, which svdFit then leaves out.
			if (w[j] > 0.0) for (int i = 0; i < m; i++) u[i][j] /= w[j];
		}
		return true;
	}

	private static void rotate(double[][] q, int rows, int j, int k, double c, double s) {
		for (int i = 0; i < rows; i++) {
			double qj = q[i][j];
			q[i][j] = c * qj - s * q[i][k];
			q[i][k] = s * qj + c * q[i][k];
		}
	}
}
