/*
 * Tests the Levenberg-Marquardt fitter on a noise-free Lorentzian line on an offset, and gaussj on
 * a singular and a regular two by two system.
 */
package MyMath;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LMFitterTest {

    @Test
    void fitRecoversTheCentreAndHeightOfALorentzianLine() {
        int n = 41, ma = 4;
        double[] x = new double[n], y = new double[n], sig = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = i;
            double u = (i - 20.3) / 2.5;
            y[i] = 10.0 + 200.0 / (1.0 + u * u);
            sig[i] = 1.0;
        }
        // Every start value is off: offset 0 against 10, height 190 against 200, half width 0.5
        // against 2.5 and centre 20.0 against 20.3.
        double[] a = {0.0, 190.0, 0.5, 20.0};
        int[] ia = {1, 1, 1, 1};
        // alam starts negative so that the first mrqmin call initialises the fit.
        double[] chisq = new double[1], alam = {-1.0};
        LMFitter fit = new LMFitter(ma);
        for (int it = 0; it < 30; it++) {
            fit.mrqmin(x, y, sig, n, a, ia, ma, new double[ma][ma], chisq, alam);
            assertNull(LMFitter.nrerror);
        }
        assertEquals(20.3, a[3], 1e-3);
        assertEquals(200.0, a[1], 1e-2);
        assertEquals(10.0, a[0], 1e-2);
        assertEquals(0.0, chisq[0], 1e-3);
    }

    @Test
    void gaussjReportsASingularMatrixAndTheNextGoodCallClearsIt() {
        // Row (2, 4) is twice row (1, 2), so elimination reaches a zero pivot.
        assertFalse(LMFitter.gaussj(new double[][] {{1, 2}, {2, 4}}, 2, new double[][] {{1}, {1}}, 1));
        assertNotNull(LMFitter.nrerror);

        double[][] a = {{2, 1}, {1, 3}};
        double[][] b = {{3}, {5}};
        assertTrue(LMFitter.gaussj(a, 2, b, 1));
        assertNull(LMFitter.nrerror);
        // For 2x + y = 3 and x + 3y = 5 the determinant is 5, which gives x = 0.8 and y = 1.4. The
        // inverse's first row is (3, -1) / 5 = (0.6, -0.2).
        assertArrayEquals(new double[] {0.8, 1.4}, new double[] {b[0][0], b[1][0]}, 1e-12);
        assertArrayEquals(new double[] {0.6, -0.2}, a[0], 1e-12);
    }
}
