package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Polygon;
import java.io.File;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecFilterTest {

    @TempDir
    File dir;

    /** 16 bands, 12 x 12: rows and columns 2..8 hold a rising spectrum, the rest a falling one. */
    ImageCube twoSpectra() throws Exception {
        Random rnd = new Random(7);
        int[][][] noise = new int[16][12][12];
        for (int[][] a : noise) for (int[] row : a) for (int c = 0; c < 12; c++) row[c] = rnd.nextInt(41) - 20;
        return Cubes.load(Cubes.cube(new File(dir, "s.cube"), 16, 12, 12, (b, r, c) ->
            (inRegion(r, c) ? 1000 + 50 * b : 1750 - 50 * b) + noise[b][r][c]));
    }

    static boolean inRegion(int r, int c) {
        return r >= 2 && r <= 8 && c >= 2 && c <= 8;
    }

    /** The region as the main window builds it from a drag: x is the row, y the column. */
    static Polygon region() {
        return new Polygon(new int[] {2, 2, 9, 9}, new int[] {2, 9, 9, 2}, 4);
    }

    @Test
    void mahalanobisScoresTheRegionSpectrumAboveTheRest() throws Exception {
        SpecFilter flt = new SpecFilter(twoSpectra());
        flt.setFilter(region());
        assertNotNull(flt.corImage(0, 0, 1.5, 2.0, 0.75, false, 0));

        double inMin = Double.MAX_VALUE, outMax = -Double.MAX_VALUE;
        for (int r = 0; r < 12; r++)
            for (int c = 0; c < 12; c++) {
                if (inRegion(r, c)) inMin = Math.min(inMin, flt.getCorMap(r, c));
                else outMax = Math.max(outMax, flt.getCorMap(r, c));
            }
        assertTrue(inMin > outMax, inMin + " <= " + outMax);
    }
}
