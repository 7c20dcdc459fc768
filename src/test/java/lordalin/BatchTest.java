/*
 * Runs SRFrame's batch processing end to end on small generated cubes in a temporary folder and
 * compares its result file with the same steps done by hand in the GUI. Each test writes cubes,
 * darks, saved cals and masks through files, writes a batch script, starts runBatch and waits up
 * to 20 s on the returned ChainCal. Every window left open is disposed after each test.
 */
package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BatchTest {

    @TempDir
    File dir;

    @AfterEach
    void close() {
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }

    /** Cube n of the batch with its dark file, saved cal and target mask. */
    void files(int n) throws Exception {
        // The row term 50 * n * r makes the two cubes differ, so their target intensities must
        // differ too.
        Cubes.cube(new File(dir, "c" + n + ".cube"), 16, 6, 5, (b, r, c) -> 100 + 10 * b + 50 * n * r);
        Cubes.dark(new File(dir, "d" + n + ".drk"), 16, 5, 3, (b, f, c) -> 10 + f);
        Cubes.savedCal(new File(dir, "k" + n + ".cal"), 16, 6, 5, 2.0f, 0.5f * n);
        // The mask is a comment line, a count of 4 and the corners of a square from 1 to 4, padded
        // with spaces. Calc reports it as 9.00.
        Cubes.text(new File(dir, "m" + n + ".txt"), "# mask\n 4 \n 1  1 \n 1  4 \n 4  4 \n 4  1 \n");
    }

    @Test
    void batchWritesTheIntensityAndAreaThatCalcGivesForEachCube() throws Exception {
        files(1);
        files(2);
        // DefCalLite.txt is resolved against the working directory the tests run in.
        Files.copy(new File("DefCalLite.txt").toPath(), new File(dir, "wvl.txt").toPath());
        // saved with Windows line ends
        Cubes.text(new File(dir, "run.bat"), ("Batch\ntrue\nOrderSort:\nfalse\nDefCalFile:\nwvl.txt\n"
                + "XtraGainFile:\nnone\nFOV:\n1.0 10.0 0 0\nNoFiles:\n2\nCube Dark IntTime Cal Mask\n"
                + "\"c1.cube\" \"d1.drk\" 1.0 \"k1.cal\" \"m1.txt\"\n\"c2.cube\" \"d2.drk\" 2.0 \"k2.cal\" \"m2.txt\"\n")
                .replace("\n", "\r\n"));

        SRFrame frame = Gui.open(new File(dir, "c1.cube"));
        ChainCal chain = frame.runBatch(dir.getPath() + File.separator, "run.bat");
        // The label check below confirms that the batch finished rather than the join timing out.
        chain.join(20000);
        assertEquals("Finished!", frame.lblBatchProg.getText());
        // One result line is expected per cube, and each cube is also saved calibrated as its name
        // plus _cal.cube.
        List<String> res = Files.readAllLines(new File(dir, "run_res.txt").toPath());
        assertEquals(2, res.size());
        assertTrue(new File(dir, "c2_cal.cube").exists());

        for (int n = 1; n <= 2; n++) {
            // the same cube by hand: Open, Dark, a saved cal, the mask, then Calc on the SRA tab
            int file = n;
            Gui.edt(() -> {
                frame.openCube("c" + file + ".cube");
                assertTrue(frame.imc.setOffset(new File(dir, "d" + file + ".drk").getPath()));
                // intTimeImage is set to n to match the script's IntTime column, 1.0 and 2.0.
                frame.radCal = new RadCal(frame.imc);
                frame.radCal.intTimeImage = file;
                assertTrue(frame.radCal.getSavedCal(new File(dir, "k" + file + ".cal").getPath()));
                frame.imc.setCal(frame.radCal.getCal());
                for (int b = 0; b < frame.imc.bands; b++) frame.imc.setScale(b, frame.radCal.radScale[b]);
                assertTrue(frame.wsr.readTgtMask(new File(dir, "m" + file + ".txt").getPath()));
                frame.polyp = frame.polyTgt = frame.wsr.tgt;
                frame.txtIFOV.setText("1.0");
                frame.txtRng.setText("10.0");
            });
            // Calc is clicked as a user would click it, so the label values come from the same
            // path as the batch run.
            Gui.click(Gui.find(frame, JButton.class, "Calc"));
            assertEquals("9.00", frame.lblTgtArea.getText());
            assertTrue(Double.parseDouble(frame.lblTgtInt.getText()) > 0.0);
            // Batch and manual Calc must agree to the printed digits: the line is the cube name,
            // the intensity and the area, each separated by two spaces.
            assertEquals("c" + n + ".cube  " + frame.lblTgtInt.getText() + "  9.00", res.get(n - 1));
        }
        // Splitting on runs of spaces picks out the intensity column.
        assertNotEquals(res.get(0).split(" +")[1], res.get(1).split(" +")[1]);
    }

    @Test
    void batchWithNoDotInAFolderWithADotAndARangeOf1500mWritesItsResultBeside() throws Exception {
        files(1);
        // The script sits in a folder named day.2, has no extension and reaches every other file
        // through ../ paths.
        File day = new File(dir, "day.2");
        day.mkdir();
        Files.copy(new File("DefCalLite.txt").toPath(), new File(dir, "wvl.txt").toPath());
        Cubes.text(new File(day, "run2"), "Batch\nfalse\nOrderSort:\nfalse\nDefCalFile:\n../wvl.txt\n"
                + "XtraGainFile:\nnone\nFOV:\n1.0 1500.0 0 0\nNoFiles:\n1\nCube Dark IntTime Cal Mask\n"
                + "\"../c1.cube\" \"../d1.drk\" 1.0 \"../k1.cal\" \"../m1.txt\"\n");
        SRFrame frame = Gui.open(new File(dir, "c1.cube"));
        ChainCal chain = frame.runBatch(day.getPath() + File.separator, "run2");
        // The range field already shows 1500.00 before the join, so runBatch has read the FOV line
        // by the time it returns.
        assertEquals("1500.00", frame.txtRng.getText());
        chain.join(20000);
        // The area scales with the square of the range: 9.00 at range 10 becomes 9.00 * 150^2 =
        // 202500.00 at range 1500.
        List<String> res = Files.readAllLines(new File(day, "run2_res.txt").toPath());
        // the area is the 9 pixels of the mask at 1.5 m across each
        assertTrue(res.get(0).startsWith("../c1.cube  ") && res.get(0).endsWith("  202500.00"), res.get(0));
    }
}
