package MyMath;

import com.imsl.math.Complex;

public class MyMath_2 {
		//math sutff that java misses

	 	//generate a random number with mean and sigma
		public static double gaussRN(double mean, double sigma) {
	    	
	    	//This routine generates normally distributed random numbers
	    	
	    	double rn1 = 0; 
			double rn2 = 0; 
			double r = 0;
	    	
			// Polar Box-Muller: points outside the unit disc are rejected, and r of exactly 0 is
			// rare enough that log(r) is not guarded.
			do {
			// use uniform random nubers to create -1, +1 limited boxes of sides rn1, rn2
				rn1 = 2 * Math.random() -1;
			    rn2 = 2 * Math.random() -1;
			    r = rn1 * rn1 + rn2 * rn2; 
			}
			// if the box encloses the unit circle loop back
			while (r >= 1);
			// return a normal deviate with mean mean and sigma sigma
			return(sigma * rn1 * Math.sqrt((-2 * Math.log(r) / r)) + mean);
	    } // gaussian
		 //time series smooth
		public static double[] smoothFun(double[] y, int np, int nSmooth) {

			double[] tempY = new double[np];
			int ns2 = nSmooth/2;
			int start = 0, stop = 0;
			for (int i=0;i<np;i++) {
				start = i-ns2;
				// The window covers nSmooth samples with stop exclusive; nSmooth 5 averages i-2
				// through i+2.
				stop  = start + nSmooth;
				
				// Near the ends the window is clipped and the average uses fewer points instead of
				// padding.
				if (start < 0) start=0;
				if (stop > np) stop = np;
				double sum = 0;
				for (int j=start;j<stop;j++) sum += y[j];
				tempY[i] = sum/(stop-start);
			}	

			
	    	return(tempY);
		}

	    //calculate a cubic spline fit through x[], y[] so that the second derivative of each piece is
	    //equal at shared knots
	    //yp1 is the derivative at point 0, ypn at end of data (>1e31) eq 0 at end 
	 	public static double[] initSpline(double[] x, double[] y, int np, double yp1, double ypn) {
			//y = sum of ayi, byi+1, dif y dp*dyi.../6
			//x = lower index[k]
	 		int i, k;
			double p, qN, sig, uN;
			double[] u = new double[np];
			double[] ydp= new double[np];
			// A slope above 1e31 selects the natural end condition of zero second derivative.
			if (yp1>1.e31) {
				ydp[0]=0.0;
				u[0]=0.0;
			} else {
				ydp[0]=-0.5;
				u[0]=(3.0/(x[1]-x[0]))*((y[1]-y[0])/(x[1]-x[0])-yp1);
			}
			// Forward sweep of the tridiagonal solve; x must be strictly increasing or the
			// divisions become zero.
			for (i=1;i<np-1;i++) {
				sig=(x[i]-x[i-1])/(x[i+1]-x[i-1]);
				p=sig*ydp[i-1]+2.0;
				ydp[i]=(sig-1.0)/p;
				u[i] =(y[i+1]-y[i])/(x[i+1]-x[i])-(y[i]-y[i-1])/(x[i]-x[i-1]);
				u[i]=(6.0*u[i]/(x[i+1]-x[i-1])-sig*u[i-1])/p;
				}
			if (ypn>1.e31) {
				qN=0.0;
				uN=0.0;
			} else {
				qN=0.5;
		 		uN=(3.0/(x[np-1]-x[np-2]))*(ypn-(y[np-1]-y[np-2])/(x[np-1]-x[np-2]));
			}	
		 	ydp[np-1]=(uN-qN*u[np-2])/(qN*ydp[np-2]+1.0);
		 	// Back substitution turns ydp into second derivatives at each knot.
		 	for (k=np-2; k>=0; k--) ydp[k]=ydp[k]*ydp[k+1]+u[k];
		 	return(ydp);
		 }
		public static double interpSpline(double[] x, double[] y, double[] ydp, int np, double xI) {
			int klo, khi,k;
			double h, b, a, yI;
			klo=0;
			khi=np-1;
			// Bisection finds klo and khi bracketing xI; outside x the end interval is
			// extrapolated.
			while (khi-klo > 1) {
				k=(khi+klo)/2;
				if (x[k] > xI) khi=k;
				else klo=k;
				}
				h=x[khi]-x[klo];
				a=(x[khi]-xI)/h;
				b=(xI-x[klo])/h;
				yI = a*y[klo]+b*y[khi] + ((a*a*a-a)*ydp[klo]+(b*b*b-b)*ydp[khi])*h*h/6.0;
				return(yI);
		}
		//interpolating function along a line with rational function y=at+bt^3+ct^5...
	    public static double ratInt(double[] x, double[] y, int np, double xI) {
	    	int m, i, ns=0;
	    	double w, t, dd, h, yI;
	    	double[] c = new double[np];
	    	double[] d = new double[np];
	    	// hh and ns follow the tabulated x closest to xI; an exact match returns y directly.
	    	double hh = Math.abs(xI - x[0]);
	    	for (i=0;i<np;i++) {
	    		h = Math.abs(xI - x[i]);
	    		if (h == 0) return(y[i]);
	    		else if (h < hh) {ns = i; hh = h;}
	    		c[i] = y[i];
	    		// TINY keeps a zero y from producing an exact 0/0 later.
	    		d[i] = y[i]+TINY;
	    	}
	    	yI = y[ns--];
	    	for (m=1;m<np;m++) {
	    		for (i=0;i<np-m;i++) {
	    			w = c[i+1]-d[i];
	    			h = x[i+m]-xI;
	    			t = (x[i] - xI)*d[i] /h;
	    			dd = t-c[i+1];
	    			if (dd == 0.0) System.out.println("Error: interpolating function has a pole at xI!");
	    			dd = w/dd;
	    			d[i] = c[i+1]*dd;
	    			c[i] = t * dd;
	    		}
				yI += ((2*(ns+1)) < (np-m) ? c[ns+1] : d[ns--]);
	    	}
			return(yI);
	    }
	    public static double linInt(double[] x, double[] y, int np, double xI) {
	    	//if outside the range of x use a line
	    	double h,d,n,yI;
	    	// Below x[0] and above x[np-1] the first or last segment's line is extended.
	    	if (xI < x[0]) {
				h=xI-x[0];
				d=x[1]-x[0];
				n=y[1]-y[0];
				yI = y[0] + h*n/d;
				return(yI);
	    	}
	    	for (int i=1; i<np; i++) {
	    		if ((xI>=x[i-1]) && (xI<x[i])) {
					h=xI-x[i-1];
					d=x[i]-x[i-1];
					n=y[i]-y[i-1];
					yI = y[i-1] + h*n/d;
					return(yI);
	    		}
	    	}
	    	if (xI >= x[np-1]) {
				h=xI-x[np-1];
				d=x[np-1]-x[np-2];
				n=y[np-1]-y[np-2];
				yI = y[np-1] + h*n/d;
				return(yI);
	    	} 
	    	// Reached only when xI is NaN.
	    	return(0d);
	    }
		//integrate a segment of a blackbody from wavelengths lambda1 -> lambda2
	    public static double inBandRad(double lambdaMin, double lambdaMax, double T) {
	    	//returns delta energy/per unit area
	    	    	
	    	if (lambdaMin == lambdaMax) return(0f);
	    	int numPoints = 501;
			double lambdaStep = (lambdaMax-lambdaMin)/(numPoints-1);
			double accum = 0, factor = 0;
	
			//use extended Simpson's rule
			for (int i=0;i<numPoints;i++) {
				// The weights alternate 4,2,4... with the ends set to 1; 501 points give the even
				// count of 500 intervals that Simpson's rule expects.
				if (factor == 4) factor =2; else factor = 4;
				if (i == 0 || i == numPoints-1) factor = 1;
				double l = lambdaMin + i * lambdaStep;
				accum += factor*planck(T, l);
			}
			accum *= lambdaStep/3.0;
			return(accum);
	    }

 
	    //spectral radiance from planck's law, wavelength in micron and temperature in kelvin
	    public static double planck(double tempK, double wvlMicron) {
	    	// Microns are converted to metres for the SI constants; the final /1e6 gives radiance
	    	// per micron.
	    	double wvn = wvlMicron/1e6;
	    	if (wvn == 0) return(0.0);
	    	double rad, denom = Math.exp(H*C/(wvn*K*tempK))-1.0;
	    	// Very cold or short wavelengths make exp overflow to infinity, giving radiance 0
	    	// without a division fault.
	    	if (denom > 0) rad = 2.0*H*CSQ/Math.pow(wvn,5)/denom/1e6;
	    	else rad = 0.0;
	    	return(rad); 
	    }  
	
	    
	    //sort an array in place starting at lo0 and ending with hi0
	    public static void quickSort(double[] a, int lo0, int hi0) {
	    	double T = 0,pivot = 0; 
	    	int lo = lo0, hi=hi0;
	    	if (lo >= hi) return;
	        if (lo == hi-1) {    	      	
	            if (a[lo] > a[hi]) {
	            	T=a[lo]; a[lo]=a[hi]; a[hi]=T;
	            }
	            return;
	        }
	        // The middle element is swapped to hi as pivot so already-sorted input does not
	        // degrade to the worst case.
	        pivot=a[(lo+hi)/2]; a[(lo+hi)/2]=a[hi]; a[hi]=pivot;
	        while (lo < hi) {
	            while (a[lo] <= pivot && lo < hi) lo++; while (pivot <= a[hi] && lo < hi) hi--;
	            if (lo < hi) {T=a[lo]; a[lo]=a[hi]; a[hi]=T;}
	        }
	        a[hi0]=a[hi]; a[hi]=pivot; quickSort(a,lo0,lo-1); quickSort(a,hi+1,hi0);
	    }
	    public static double log10(double a) {
	    	// Divisor is ln(10).
	    	return(Math.log(a)/2.302585092994046);
	    }
	    //trapezoidal integration with uniform spacing h
	    public static double trapInt(double[] funY, double h, int n) {
	    	double intVal = 0;
	    	for (int i=0;i<n;i++) {
	    		intVal += funY[i];
	    	}
	    	// Interior points have weight 1 and both ends weight 1/2; n must be at least 1.
	    	intVal = h * (intVal - 0.5*funY[0]-0.5*funY[n-1]);
	    	return(intVal);
	    }
		//trapezoidal integration WITHOUT uniform spacing
	    public static double trapInt2(double[] x, double[] funY, int n) {
	    	double intVal = 0;
	    	for (int i=0;i<n-1;i++) intVal += 0.5*(funY[i+1]+funY[i])*(x[i+1]-x[i]);
	    	return(intVal);
	    }
	    
		    public static Complex [][] matMulComplex (Complex [][] a, Complex [][] b){
				// Only 2x2 matrices: entries beyond index 1 are ignored.
				Complex [][] c = new Complex [2][2];
			    c[0][0] = new Complex(Complex.plus(Complex.times(a[0][0], b[0][0]), Complex.times(a[0][1], b[1][0])));
				c[0][1] = new Complex(Complex.plus(Complex.times(a[0][0], b[0][1]), Complex.times(a[0][1], b[1][1])));
				c[1][0] = new Complex(Complex.plus(Complex.times(a[1][0], b[0][0]), Complex.times(a[1][1], b[1][0])));
				c[1][1] = new Complex(Complex.plus(Complex.times(a[1][0], b[0][1]), Complex.times(a[1][1], b[1][1])));
			    return(c);
		    }
	public static final double LARGE = 1.e32;
	public static final double TINY = 1.e-25;
	public static final double DEL = 1.e-5;
	
	//	useful constants
	public static final double PI_2 = 1.5707963267948966192d;
	public static final double PI_4 = 0.78539816339744830961d;
	public static final double DTR  = 0.0174532925199432957d; //(PI / 180)
	//	use these for wave lengths in meters
	private static final double C   = 2.997925E08;			//in meters/second
	private static final double CSQ = 8.98755430562500E+16; //in meters^2/sec^2
	private static final double H   = 6.626176E-34;			//in joules/second
	private static final double K   = 1.380662E-23;			//in delta joules/kelvin

    }
