/*
 * Round-trips cubes through ImageCube's float and text writers, reading each file back with
 * Cubes.load and the default calibration. Float values are compared after multiplying by the
 * per-band imageScale, within one or two scale steps, and wavelengths through wavelength(b).
 */
package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageCubeTest {

    @TempDir
    File dir;

    @Test
    void saveFloatReopensAsFloatCubeWithSameWavelengthsAndValues() throws Exception {
        // 128 bands; every ninth band is checked, each within one scale step.
        ImageCube imc = Cubes.load(Cubes.cube(new File(dir, "a.cube"), 128, 4, 3, (b, r, c) -> 100 + b + 10 * r + c));
        assertTrue(imc.saveFloatCube(new File(dir, "f").getPath()));

        ImageCube fl = Cubes.load(new File(dir, "f.float"));
        assertTrue(fl.header.calStatus());
        assertEquals(128, fl.bands);
        for (int b = 0; b < 128; b += 9) {
            assertEquals(imc.wavelength(b), fl.wavelength(b), 1e-3);
            assertEquals(imc.getPix(b, 3, 1), fl.imageScale[b] * fl.getPix(b, 3, 1), fl.imageScale[b]);
        }
        assertTrue(new File(dir, "f.hdr").exists());
    }

    @Test
    void saveFloatFitsTheWavelengthsOfEveryBand() throws Exception {
        ImageCube imc = Cubes.load(Cubes.cube(new File(dir, "a.cube"), 8, 4, 3, (b, r, c) -> 100));
        // Bands 0..6 lie on 400 + 5b and band 7 two higher; the fitted curve saved with the cube
        // lifts band 0 to 400.25 and lowers band 7 from 437 to about 436.42.
        for (int b = 0; b < 8; b++) imc.lambda[b] = 400 + 5 * b + (b == 7 ? 2 : 0);
        assertTrue(imc.saveFloatCube(new File(dir, "f").getPath()));
        // the least-squares quadratic through all eight points
        ImageCube fl = Cubes.load(new File(dir, "f.float"));
        assertEquals(400.25, fl.wavelength(0), 1e-3);
        assertEquals(437 - 0.583333, fl.wavelength(7), 1e-3);
    }

    @Test
    void floatCubeSavedAgainKeepsItsData() throws Exception {
        ImageCube imc = Cubes.load(Cubes.cube(new File(dir, "a.cube"), 8, 4, 3, (b, r, c) -> 100 + b + 10 * r + c));
        assertTrue(imc.saveFloatCube(new File(dir, "f").getPath()));
        ImageCube fl = Cubes.load(new File(dir, "f.float"));
        // A float cube saved again must keep its shape and values within two scale steps.
        assertTrue(fl.saveFloatCube(new File(dir, "g").getPath()));

        ImageCube again = Cubes.load(new File(dir, "g.float"));
        assertEquals(4, again.rows);
        assertEquals(3, again.cols);
        assertEquals(8, again.bands);
        assertEquals(imc.getPix(5, 3, 2), again.imageScale[5] * again.getPix(5, 3, 2), 2 * again.imageScale[5]);
    }

    @Test
    void saveBandImageWritesEachValueInThePattern() throws Exception {
        ImageCube imc = Cubes.load(Cubes.cube(new File(dir, "a.cube"), 8, 3, 2, (b, r, c) -> 1000 * (r + 1) + c));
        File out = new File(dir, "band.txt");
        // Band 2 as text: one line before the data, then one line per column listing its rows in
        // %.4e form, column 0 giving 1000, 2000 and 3000.
        assertTrue(imc.saveFloatBandImage(out.getPath(), 2));

        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(1 + imc.cols, lines.size());
        assertEquals("1.0000e+03 2.0000e+03 3.0000e+03", lines.get(1).trim());
        assertEquals("1.0010e+03 2.0010e+03 3.0010e+03", lines.get(2).trim());
    }
}
