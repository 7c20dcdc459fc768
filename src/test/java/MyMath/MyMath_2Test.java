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
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 2; j++) {
                assertEquals(want[i][2 * j], c[i][j].real(), 1e-12);
                assertEquals(want[i][2 * j + 1], c[i][j].imag(), 1e-12);
            }
    }
}
