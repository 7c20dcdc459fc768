package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Polygon;
import java.io.File;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecFilterTest {

    @TempDir
    File dir;

    /** The region as the main window builds it from a drag: x is the row, y the column. */
    static Polygon region() {
        return new Polygon(new int[] {2, 2, 9, 9}, new int[] {2, 9, 9, 2}, 4);
    }

    @Test
    void mahalanobisScoresTheRegionSpectrumAboveTheRest() throws Exception {
        SpecFilter flt = new SpecFilter(Cubes.load(Cubes.twoSpectra(new File(dir, "s.cube"))));
        flt.setFilter(region());
        flt.setThreshold(0.1);
        BufferedImage map = flt.corImage(0, 0, 1.5, 2.0, 0.75, false, 0);

        double inMin = Double.MAX_VALUE, outMax = -Double.MAX_VALUE, max = 0.0;
        for (int r = 0; r < 12; r++)
            for (int c = 0; c < 12; c++) {
                if (Cubes.inRegion(r, c)) inMin = Math.min(inMin, flt.getCorMap(r, c));
                else outMax = Math.max(outMax, flt.getCorMap(r, c));
                max = Math.max(max, flt.getCorMap(r, c));
            }
        assertTrue(inMin > outMax, inMin + " <= " + outMax);
        // the map is scaled by its own maximum, so it shows grades, not all-or-nothing
        for (int r = 2; r <= 8; r++)
            assertEquals((int) (flt.getCorMap(r, 5) * 255.0 / max), map.getRGB(r, 5) & 0xff);
    }
}
