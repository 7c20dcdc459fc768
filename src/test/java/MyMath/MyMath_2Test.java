/*
 * Tests the numerical helpers of MyMath_2 group by group: the complex matrix product, cubic
 * splines, linear and rational interpolation, window smoothing, trapezoid integration, Planck
 * radiance and its band integral, and an in-place quick sort over an index range. The expected
 * values are worked by hand or taken from closed forms.
 */
package MyMath;

import static org.junit.jupiter.api.Assertions.*;

import com.imsl.math.Complex;
import org.junit.jupiter.api.Test;

class MyMath_2Test {

    @Test
    void matMulComplexMultipliesTwoByTwoComplexMatrices() {
        Complex[][] a = {{new Complex(1, 1), new Complex(0, 2)}, {new Complex(3, 0), new Complex(1, -1)}};
        Complex[][] b = {{new Complex(2, 0), new Complex(0, 1)}, {new Complex(1, 1), new Complex(4, 0)}};
        Complex[][] c = MyMath_2.matMulComplex(a, b);
        // (1+i)2 + 2i(1+i) = 4i; (1+i)i + 2i*4 = -1+9i; 3*2 + (1-i)(1+i) = 8; 3i + (1-i)4 = 4-i
        double[][] want = {{0, 4, -1, 9}, {8, 0, 4, -1}};
        // Each row of want holds real and imaginary pairs, so the expected value for c[i][j] sits
        // at want[i][2j] and want[i][2j+1].
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 2; j++) {
                assertEquals(want[i][2 * j], c[i][j].real(), 1e-12);
                assertEquals(want[i][2 * j + 1], c[i][j].imag(), 1e-12);
            }
    }

    @Test
    void splinesAndLinearInterpolation() {
        double[] x = {0, 1, 2};
        double[] y = {0, 1, 0};
        double[] ydp = MyMath_2.initSpline(x, y, 3, 1.e32, 1.e32);
        // natural end conditions: M1 = 6 * (0 - 2 + 0) / 4 = -3
        assertArrayEquals(new double[] {0, -3, 0}, ydp, 1e-12);
        // On [0, 1] at 0.5 the straight line gives 0.5, and the curvature term (0.125 - 0.5) *
        // (-3) / 6 = 0.1875 is added, which gives 0.6875.
        assertEquals(0.6875, MyMath_2.interpSpline(x, y, ydp, 3, 0.5), 1e-12);
        assertEquals(1.0, MyMath_2.interpSpline(x, y, ydp, 3, 1.0), 1e-12);
        // a given end slope of 1 at x = 0 changes the curve
        double[] clamped = MyMath_2.initSpline(x, y, 3, 1.0, 1.e32);
        assertNotEquals(0.6875, MyMath_2.interpSpline(x, y, clamped, 3, 0.5), 1e-3);

        double[] lx = {1, 2, 4};
        double[] ly = {10, 20, 10};
        // Between (1, 10) and (2, 20) the value at 1.5 is 15. Between (2, 20) and (4, 10) the
        // value at 3.5 is 20 - 10 * 1.5 / 2 = 12.5.
        assertEquals(15.0, MyMath_2.linInt(lx, ly, 3, 1.5));
        assertEquals(12.5, MyMath_2.linInt(lx, ly, 3, 3.5));
        // Outside the table the end segments are extended. Slope 10 through (1, 10) gives 0 at x =
        // 0, and slope -5 through (4, 10) gives 5 at x = 5.
        assertEquals(0.0, MyMath_2.linInt(lx, ly, 3, 0.0));
        assertEquals(5.0, MyMath_2.linInt(lx, ly, 3, 5.0));
        assertEquals(10.0, MyMath_2.linInt(lx, ly, 3, 4.0));

        // a rational table 1 / (1 + x) is matched between its points, also next to the first one
        double[] rx = {0, 1, 2, 3, 4};
        double[] ry = {1, 0.5, 1 / 3.0, 0.25, 0.2};
        // 1 / (1 + x) is itself rational, so the interpolated values match 1/1.2 and 1/3.7 to
        // 1e-12.
        assertEquals(1 / 1.2, MyMath_2.ratInt(rx, ry, 5, 0.2), 1e-12);
        assertEquals(1 / 3.7, MyMath_2.ratInt(rx, ry, 5, 2.7), 1e-12);
    }

    @Test
    void smoothingAveragesAWindowOfTheGivenWidth() {
        double[] y = {1, 2, 3, 4, 8};
        assertArrayEquals(y, MyMath_2.smoothFun(y, 5, 1));
        // Width 3 averages each point with its neighbours, and at the ends it averages only the
        // points that exist. For example (1 + 2) / 2 = 1.5 and (4 + 8) / 2 = 6.
        assertArrayEquals(new double[] {1.5, 2, 3, 5, 6}, MyMath_2.smoothFun(y, 5, 3), 1e-12);
    }

    @Test
    void integrationAndPlanckRadiance() {
        double[] f = {0, 1, 4, 9, 16};
        // With step 1 the sum is 0/2 + 1 + 4 + 9 + 16/2 = 22.
        assertEquals(22.0, MyMath_2.trapInt(f, 1.0, 5), 1e-12);
        // The first array is the abscissa here. Steps of 0.5 and 1.5 give 0.5 * (0 + 1) / 2 = 0.25
        // and 1.5 * (1 + 2) / 2 = 2.25.
        assertEquals(0.25 + 2.25, MyMath_2.trapInt2(new double[] {0, 0.5, 2}, new double[] {0, 1, 2}, 3), 1e-12);

        // the radiance peaks at Wien's 2898 um K / T
        double peak = MyMath_2.planck(5800, 2898.0 / 5800);
        assertTrue(peak > MyMath_2.planck(5800, 0.45) && peak > MyMath_2.planck(5800, 0.56));
        assertEquals(0.0, MyMath_2.planck(5800, 0.0));
        // nearly all of a 1000 K body's radiance, sigma T^4 / pi in W/m2-sr, lies in 0.5..60 um
        assertEquals(5.670374e-8 * 1e12 / Math.PI, MyMath_2.inBandRad(0.5, 60, 1000), 0.01 * 18049);
        // An empty band, from 3 to 3, gives exactly 0.
        assertEquals(0.0, MyMath_2.inBandRad(3, 3, 1000));
        assertEquals(2.0, MyMath_2.log10(100), 1e-12);
    }

    @Test
    void quickSortSortsARangeInPlace() {
        double[] a = {5, 3, 9, 1, 7, 3, 0, -2, 8};
        // Only indices 1 through 7, both inclusive, are sorted. a[0] = 5 and a[8] = 8 stay where
        // they are.
        MyMath_2.quickSort(a, 1, 7);
        assertArrayEquals(new double[] {5, -2, 0, 1, 3, 3, 7, 9, 8}, a);
    }
}
