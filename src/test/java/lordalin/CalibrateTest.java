/*
 * Exercises the Calibrate menu on one main window opened over a 16-band, 6-row, 5-column cube
 * whose pixel at band b, row r, column c reads 200 + 20b + 10r + c, so every expected value can be
 * worked out by hand. Each test either drives the real menus, buttons and dialogs through Gui on
 * the event thread or calls the ImageCube, RadCal and WvlCal methods those menus reach. It then
 * checks both the numbers held in the cube and what the window shows. Modal dialogs are opened on
 * their own thread, worked from the test and joined after OK or closing. Every window is disposed
 * after each test.
 */
package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Locale;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jclass.chart.JCChartComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Calibrate menu: dark, light, reflectance, wavelength and radiometric calibration. */
class CalibrateTest {

    /**
     * JUnit gives each test a fresh empty directory, so names such as a.cube repeat freely; names
     * like none.txt and none.drk are never written, so reads of them fail.
     */
    @TempDir
    File dir;

    SRFrame frame;

    @BeforeEach
    void open() throws Exception {
        // Gui.open also points hsPathName at dir, so later openCube calls with bare names find
        // files written here. Example: band 3, row 2, column 1 is 200 + 60 + 20 + 1 = 281, the
        // pixel most tests start from.
        frame = Gui.open(Cubes.cube(new File(dir, "a.cube"), 16, 6, 5, (b, r, c) -> 200 + 20 * b + 10 * r + c));
    }

    @AfterEach
    void close() {
        // Disposing dialogs too keeps Gui.window from finding a still-showing window left by an
        // earlier test.
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }

    @Test
    void setLightRefFileChangesTheReferenceReflectanceAndItsValue() throws Exception {
        Gui.menu(frame, "Set Light");
        SetLightFrame light = Gui.window(SetLightFrame.class);
        JTextField refl = Gui.find(light, JTextField.class, null);
        // The light dialog starts from the 0.98 default reflectance, padded with spaces.
        assertEquals(" 0.98 ", refl.getText());

        File ref = Cubes.text(new File(dir, "ref.txt"), "# reference\nwvl refl\n350 0.40\n700 0.60\n1050 0.80\n");
        Gui.edt(() -> light.setRefFile(ref.getPath(), "ref.txt"));
        // The reference is interpolated linearly between its points: between 350 (0.40) and 700
        // (0.60), a band at 437.8 gets 0.40 + 0.20 × 87.8 / 350 ≈ 0.450, matching the 0.45 the
        // field shows.
        assertEquals(0.40 + 0.20 * (frame.imc.lambda[8] - 350) / 350, frame.imc.normRef[8], 1e-4);
        assertEquals(" 0.45 ", refl.getText());
        assertNotNull(Gui.find(light, JLabel.class, "ref.txt"));

        // An unreadable file shows the error label but keeps the previous reference values and
        // field text.
        Gui.edt(() -> light.setRefFile(new File(dir, "none.txt").getPath(), "none.txt"));
        assertNotNull(Gui.find(light, JLabel.class, "Bad Ref File!"));
        assertEquals(" 0.45 ", refl.getText());
    }

    @Test
    void setLightShowsTheLightInUseSetsTheMainWindowsLabelAndClosesAlone() throws Exception {
        // A flat 1.96 irradiance, expected later as 2.0, which is the file value over the 0.98
        // reflectance.
        File sun = Cubes.text(new File(dir, "sun.txt"), "# light\nwvl irrad\n350 1.96\n700 1.96\n1050 1.96\n");
        // what Get Light leaves behind
        assertTrue(frame.imc.setIrrad(sun.getPath()));
        frame.imc.setLightFileName("sun.txt");
        Gui.menu(frame, "Set Light");
        SetLightFrame light = Gui.window(SetLightFrame.class);
        // The dialog shows the light file name already in use rather than starting empty.
        assertNotNull(Gui.find(light, JLabel.class, "Light: sun.txt"));

        File sun2 = Cubes.text(new File(dir, "sun2.txt"), "# light\nwvl irrad\n350 0.98\n700 0.98\n1050 0.98\n");
        Gui.edt(() -> light.setLightFile(sun2.getPath(), "sun2.txt"));
        // Loading through the dialog replaces the irradiance and relabels the main window; the
        // flat 0.98 file comes out as 0.98 / 0.98 = 1.0.
        assertEquals(1.0f, frame.imc.irrad[3][1], 1e-5);
        assertEquals("Light: sun2.txt", frame.lblLightFile.getText());

        // Closing the light dialog must dispose only itself, leaving the main window displayable.
        Gui.edt(() -> light.dispatchEvent(new java.awt.event.WindowEvent(light, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertFalse(light.isDisplayable());
        assertTrue(frame.isDisplayable());
    }

    @Test
    void darkGetAndClearAndAMissingDarkFileLeavesTheOffsets() throws Exception {
        // Four dark frames holding 48..51 average 49.5, which the offset keeps as 49, so the
        // corrected pixel is 281 − 49 = 232.
        File dark = Cubes.dark(new File(dir, "a.drk"), 16, 5, 4, (b, f, c) -> 48 + f);
        assertTrue(frame.imc.setOffset(dark.getPath()));
        assertEquals(200 + 20 * 3 + 10 * 2 + 1 - 49.0, frame.imc.getPix(3, 2, 1));
        // A missing dark file returns false and leaves the offsets from the last good read in
        // place.
        assertFalse(frame.imc.setOffset(new File(dir, "none.drk").getPath()));
        assertEquals(49, frame.imc.offset[3][1]);

        // Clear Dark removes the subtraction and resets the label, so the pixel reads the raw 281
        // again.
        Gui.menu(frame, "Clear Dark");
        assertEquals("Dark: None", frame.lblDarkFile.getText());
        assertEquals(200 + 20 * 3 + 10 * 2 + 1.0, frame.imc.getPix(3, 2, 1));
    }

    @Test
    void lightReflAndClearAndAMissingLightFileLeavesTheLight() throws Exception {
        File light = Cubes.text(new File(dir, "sun.txt"), "# light\nwvl irrad\n350 1.96\n700 1.96\n1050 1.96\n");
        // Read before any light is set, as the uncorrected value to compare against.
        double raw = frame.imc.getPix(3, 2, 1);
        assertTrue(frame.imc.setIrrad(light.getPath()));
        // A failed read returns false and keeps the irradiance just loaded.
        assertFalse(frame.imc.setIrrad(new File(dir, "none.txt").getPath()));
        assertEquals(2.0f, frame.imc.irrad[3][1], 1e-5);
        // Ticking Refl turns on the irradiance division, so with a flat irradiance of 2.0 the
        // pixel reads half its raw value.
        Gui.edt(() -> Gui.find(frame, JCheckBox.class, "Refl").doClick());
        assertTrue(frame.imc.irradFlag);
        assertEquals(raw / 2.0, frame.imc.getPix(3, 2, 1), 1e-3);

        // Clear Light also unticks Refl, puts the irradiance back to 1.0 and resets the label.
        Gui.menu(frame, "Clear Light");
        assertFalse(frame.chkRefl.isSelected());
        assertEquals(1.0f, frame.imc.irrad[3][1]);
        assertEquals("Light: None", frame.lblLightFile.getText());
    }

    /**
     * Hovering at image point (x, y) refreshes the readout; the last label starting with " XYZ= "
     * is returned so readouts before and after a change compare as strings.
     */
    String xyzAt(int x, int y) throws Exception {
        Gui.mouse(frame.lblImage, MouseEvent.MOUSE_MOVED, x, y, 0);
        return Gui.label(frame, " XYZ= ");
    }

    @Test
    void normReflectanceAvgImageAndTheIlluminantOnlyWithReflOn() throws Exception {
        // A missing reference file returns false and leaves the 0.98 default in normRef.
        assertFalse(frame.imc.getNormRef(new File(dir, "none.txt").getPath()));
        assertEquals(0.98f, frame.imc.normRef[5]);
        // A reflectance given as 50 is expected as 0.5, so a percentage is read as a fraction.
        assertTrue(frame.imc.getNormRef(Cubes.text(new File(dir, "ref.txt"), "# r\nwvl refl\n0.35 50\n0.70 50\n1.05 50\n").getPath()));
        assertEquals(0.5f, frame.imc.normRef[5], 1e-5);

        // Avg Image replaces each column with its mean over the six rows: rows add 0..50 in steps
        // of 10, mean 25, so every row of band 3, column 1 becomes 200 + 60 + 25 + 1 = 286.
        Gui.menu(frame, "Avg Image");
        for (int r = 0; r < 6; r++) assertEquals(200 + 20 * 3 + 25 + 1, frame.imc.pixData[3][r][1]);

        // With Refl off, choosing an illuminant changes neither colorFlag nor the XYZ readout at
        // the same point.
        String none = xyzAt(2, 1);
        Gui.menu(frame, "D65 Daylight Noon");
        assertEquals(0, frame.colorFlag);
        assertEquals(none, xyzAt(2, 1));
        // Only with Refl on does the same item set colorFlag to 5 and change the readout.
        Gui.edt(() -> Gui.find(frame, JCheckBox.class, "Refl").doClick());
        Gui.menu(frame, "D65 Daylight Noon");
        assertEquals(5, frame.colorFlag);
        assertNotEquals(none, xyzAt(2, 1));
    }

    @Test
    void wavelengthCalEditRelabelsTheBandsAndSavesAndLoads() throws Exception {
        // The dialog is modal, so it is opened on a separate thread; the test finds it, edits it
        // on the event thread and joins that thread after OK.
        Thread dialog = Gui.modal(() -> Gui.menu(frame, "Wavelength Cal"));
        WvlCalFrame cal = Gui.window(WvlCalFrame.class);
        Gui.edt(() -> {
            // Only the start wavelength field, 400, becomes 410, so band b then sits at 410 +
            // 4.7244094 b, 424.17 for band 3.
            for (JTextField t : Gui.all(cal, JTextField.class, null)) if (t.getText().equals("400")) t.setText("410");
        });
        Gui.click(Gui.find(cal, JButton.class, "OK"));
        // Waits at most five seconds for the dialog thread to end.
        dialog.join(5000);
        assertEquals("410.0", frame.cmbWvl.getItemAt(0));
        assertEquals(410.0 + 4.7244094 * 3, frame.imc.wavelength(3), 1e-3);

        File saved = new File(dir, "wvl.txt");
        // The edited calibration must survive a write and a fresh read with the same offset and
        // dispersion.
        assertTrue(frame.imc.spCal.writeCalFile(saved.getPath()));
        WvlCal read = new WvlCal();
        assertTrue(read.readCalFile(saved.getPath()));
        assertEquals(410.0f, read.getDisp0());
        assertEquals(4.7244094f, read.getDisp1(), 1e-6);
        assertFalse(read.readCalFile(new File(dir, "none.txt").getPath()));
    }

    @Test
    void wavelengthCalInACommaDecimalLocaleOpensClosesUnchangedAndSavesAFileThatReads() throws Exception {
        // A six-digit smile value makes any rewrite from the shown text visible: closing must
        // leave it exactly as set.
        frame.imc.spCal.setSmile1(0, 0.123456f);
        Locale locale = Locale.getDefault();
        // German formatting uses comma decimals; the saved locale is restored in finally so later
        // tests run unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            Thread dialog = Gui.modal(() -> Gui.menu(frame, "Wavelength Cal"));
            WvlCalFrame cal = Gui.window(WvlCalFrame.class);
            Gui.edt(() -> cal.dispatchEvent(new java.awt.event.WindowEvent(cal, java.awt.event.WindowEvent.WINDOW_CLOSING)));
            dialog.join(5000);
            assertEquals(0.123456f, frame.imc.spCal.getSmile1(0));

            dialog = Gui.modal(() -> Gui.menu(frame, "Wavelength Cal"));
            Gui.click(Gui.find(Gui.window(WvlCalFrame.class), JButton.class, "OK"));
            dialog.join(5000);
            // OK under this locale must still end the dialog thread within the wait.
            assertFalse(dialog.isAlive());

            File saved = new File(dir, "wvl.txt");
            // A file written under the comma locale must still read back with its dispersion.
            assertTrue(frame.imc.spCal.writeCalFile(saved.getPath()));
            WvlCal read = new WvlCal();
            assertTrue(read.readCalFile(saved.getPath()));
            assertEquals(4.7244094f, read.getDisp1(), 1e-6);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void wavelengthCalLoadOfAFileThatDoesNotReadLeavesTheWindowAsItWas() throws Exception {
        Thread dialog = Gui.modal(() -> Gui.menu(frame, "Wavelength Cal"));
        WvlCalFrame cal = Gui.window(WvlCalFrame.class);
        // The directory, with its separator appended, and the file name are passed separately.
        Gui.edt(() -> cal.loadCal(dir.getPath() + File.separator, "none.txt"));
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (JTextField t : Gui.all(cal, JTextField.class, null)) shown.add(t.getText());
        // A failed load shows Read Error! in one field while the others, such as the 400 start
        // wavelength, keep their values.
        assertTrue(shown.contains("Read Error!"), shown.toString());
        assertTrue(shown.contains("400"), shown.toString());
        Gui.click(Gui.find(cal, JButton.class, "OK"));
        dialog.join(5000);
    }

    @Test
    void radiometricCalReadsASavedCalPlotsSavesClearsAndAppliesTheScale() throws Exception {
        // A stored calibration with gain 3.0 everywhere and 0.5 per band as scale times
        // integration time.
        File k = Cubes.savedCal(new File(dir, "k.cal"), 16, 6, 5, 3.0f, 0.5f);
        Thread dialog = Gui.modal(() -> Gui.menu(frame, "Radiometric Cal"));
        RadCalFrame cal = Gui.window(RadCalFrame.class);
        RadCal rc = cal.radCal;
        // Dark and Load: a gain cube whose row 2 is twice as bright gets half the gain there
        File dark = Cubes.dark(new File(dir, "g.drk"), 16, 5, 2, (b, f, c) -> 100);
        // With the dark of 100 removed, the gain cube reads 2000 in row 2 and 1000 elsewhere, so
        // row 2's gain comes out half the others'.
        File gain = Cubes.cube(new File(dir, "g.cube"), 16, 6, 5, (b, r, c) -> r == 2 ? 2100 : 1100);
        Gui.edt(() -> {
            assertTrue(rc.readDark(dark.getPath()));
            // Equal file and image integration times and ND 1 keep those factors out of the gain
            // ratio.
            rc.intTimeFile = 1.0f;
            rc.intTimeImage = 1.0f;
            rc.setND(1);
            assertTrue(rc.readCal(gain.getPath()));
            assertEquals(0.5f, rc.cal[7][2][1] / rc.cal[7][0][1], 1e-6);
            assertFalse(rc.getSavedCal(new File(dir, "none.cal").getPath()));
            // Doubling the image integration time makes k.cal's stored 0.5 become the 0.25 image
            // scale checked after OK.
            rc.intTimeImage = 2.0f;
            assertTrue(rc.getSavedCal(k.getPath()));
            rc.calFileName = "k.cal";
        });
        Gui.click(Gui.find(cal, JRadioButton.class, "Spectral"));
        // The Spectral plot draws one data set.
        assertEquals(1, Gui.find(cal, JCChartComponent.class, null).getNumData());
        File copy = new File(dir, "copy.cal");
        assertTrue(rc.saveCal(copy.getPath()));

        // Clear resets both the dialog's scale and the cube's gains to 1.0.
        Gui.click(Gui.find(cal, JButton.class, "Clear"));
        assertEquals(1.0f, rc.radScale[3]);
        assertEquals(1.0f, frame.imc.cal[3][2][1]);
        Gui.edt(() -> {
            // Reading the copy back restores what OK then applies: scale 0.25 and gain 3.0.
            assertTrue(rc.getSavedCal(copy.getPath()));
            rc.calFileName = "copy.cal";
        });
        Gui.click(Gui.find(cal, JButton.class, "OK"));
        dialog.join(5000);

        assertEquals(0.25f, frame.imc.imageScale[3], 1e-6);
        assertEquals(3.0f, frame.imc.cal[3][2][1]);
        assertTrue(frame.imc.header.calStatus());
        assertTrue(frame.chkRadScale.isSelected());
        assertEquals("Cal: copy.cal", frame.lblCalFile.getText());
        // The Rad Scale box switches the image scale between 1.0 and the calibrated 0.25.
        Gui.edt(() -> frame.chkRadScale.doClick());
        assertEquals(1.0f, frame.imc.imageScale[3]);
        Gui.edt(() -> frame.chkRadScale.doClick());
        assertEquals(0.25f, frame.imc.imageScale[3], 1e-6);
    }

    @Test
    void savedCubeReopensWithItsOffsetsScaleAndValues() throws Exception {
        // Two dark frames of 20 + b give band 9 an offset of 29.
        assertTrue(frame.imc.setOffset(Cubes.dark(new File(dir, "a.drk"), 16, 5, 2, (b, f, c) -> 20 + b).getPath()));
        for (int b = 0; b < 16; b++) frame.radCal.radScale[b] = 0.5f;
        // File > Save: the calibration scale into the cube, then the 16-bit cube
        for (int b = 0; b < frame.imc.bands; b++) frame.imc.setScale(b, frame.radCal.radScale[b]);
        // The reopened cube keeps the 29 offset and 0.5 scale, so band 9, row 4, column 3 reads
        // 200 + 180 + 40 + 3 − 29 = 394.
        assertTrue(frame.imc.saveCube(new File(dir, "saved.cube").getPath()));

        Gui.edt(() -> frame.openCube("saved.cube"));
        assertTrue(frame.imc.header.calStatus());
        assertEquals(29, frame.imc.offset[9][3]);
        assertEquals(0.5f, frame.imc.imageScale[9]);
        assertEquals(200 + 20 * 9 + 10 * 4 + 3 - 29.0, frame.imc.getPix(9, 4, 3));
        // The wavelength calibration survives the save: band 9 at 400 + 9 × 4.7244094 ≈ 442.52.
        assertEquals(400.0 + 4.7244094 * 9, frame.imc.wavelength(9), 1e-3);
    }

    @Test
    void darkAndSaveAfterABandRangeSaveFloatUseTheWholeCube() throws Exception {
        // The 4..10 band range is set before the float save; the dark read and 16-bit save after
        // it must still cover all 16 bands.
        frame.imc.bStart = 4;
        frame.imc.bStop = 10;
        assertTrue(frame.imc.saveFloatCube(new File(dir, "f").getPath()));
        // Frames of 98 + f + b average 99.5 + b, kept as 108 for band 9.
        assertTrue(frame.imc.setOffset(Cubes.dark(new File(dir, "a.drk"), 16, 5, 4, (b, f, c) -> 98 + f + b).getPath()));
        assertEquals(99 + 9, frame.imc.offset[9][3]);
        assertTrue(frame.imc.saveCube(new File(dir, "again.cube").getPath()));
        Gui.edt(() -> frame.openCube("again.cube"));
        assertEquals(16, frame.imc.bands);
        assertEquals(6, frame.imc.rows);
        assertEquals(5, frame.imc.cols);
        // After reopening: 423 − 108 = 315 at band 9, row 4, column 3.
        assertEquals(200 + 20 * 9 + 10 * 4 + 3 - 108.0, frame.imc.getPix(9, 4, 3));
    }

    @Test
    void spectralAverageChangesTheBandCountAndWavelengthsAndACountThatIsNotANumberChangesNothing() throws Exception {
        float[] xyz = frame.imc.getXYZ(0, 2, 1);
        JCheckBox avg = Gui.find(frame, JCheckBox.class, "Spectral Average");
        // The default count of 4 turns 16 bands into 4 groups, and the band list shrinks to match.
        Gui.edt(() -> avg.doClick());
        assertEquals(4, frame.imc.nSpecAvg);
        assertEquals(4, frame.cmbWvl.getItemCount());
        // Each group takes the mean of its bands' wavelengths and values: group 1 covers bands
        // 4..7, mean band 5.5, so 200 + 110 + 20 + 1 = 331.
        assertEquals(400.0 + 4.7244094 * 1.5, frame.imc.wavelength(0), 1e-3);
        assertEquals(200 + 20 * 5.5 + 10 * 2 + 1, frame.imc.getPix(1, 2, 1), 1e-9);
        // the colour of the four averaged bands stays that of the sixteen
        assertArrayEquals(xyz, frame.imc.getXYZ(0, 2, 1), 0.01f);
        // each raw band of a group takes its own extra gain
        assertTrue(frame.imc.getXGain(Cubes.text(new File(dir, "x.txt"), "400 1\n500 2\n").getPath()));
        // The extra gain runs linearly from 1 at 400 to 2 at 500, so band w at 400 + 4.7244094 w
        // is multiplied by 1 + 4.7244094 w / 100 before the four are averaged.
        double sum = 0;
        for (int w = 4; w < 8; w++) sum += (200 + 20 * w + 10 * 2 + 1) * (1 + 4.7244094 * w / 100);
        assertEquals(sum / 4, frame.imc.getPix(1, 2, 1), 1e-2);

        // The count field is found by its current text, 4.
        JTextField count = Gui.all(avg.getParent(), JTextField.class, null).stream()
                .filter(t -> t.getText().equals("4")).findFirst().get();
        Gui.edt(() -> {
            // A count that is not a number shows NaN, keeps averaging on, keeps the band list at
            // noImages() entries and does not leave the wait cursor.
            count.setText("abc");
            avg.doClick();
        });
        assertEquals("NaN", count.getText());
        assertTrue(frame.imc.specAvg);
        assertEquals(frame.imc.noImages(), frame.cmbWvl.getItemCount());
        assertNotEquals(java.awt.Cursor.WAIT_CURSOR, frame.getCursor().getType());
    }
}
