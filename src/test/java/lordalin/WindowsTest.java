/*
 * Checks opening a cube with the default calibration and refusing a bad file, saving a float sub
 * cube, the CubeView picture, and the About dialog. Each test writes its own small cube into a
 * temporary directory, and the windows the frame opens are reached by class through Gui.window.
 */
package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's start and Open, and the windows it opens for the cube. */
class WindowsTest {

    @TempDir
    File dir;

    SRFrame frame;

    @AfterEach
    void close() {
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }

    @Test
    void startOpensACubeWithTheDefaultCalibrationAndRefusesOtherFiles() throws Exception {
        frame = Gui.open(Cubes.cube(new File(dir, "a.cube"), 128, 6, 5, (b, r, c) -> 100 + b + r * c));
        assertEquals("a.cube", frame.txtFileName.getText());
        assertEquals(128, frame.cmbWvl.getItemCount());
        // Of 128 bands, index 64 is selected on opening.
        assertEquals(64, frame.cmbWvl.getSelectedIndex());
        // The default calibration runs 400 + 600 * b / 127 nm: band 1 is 404.72, shown as 404.7,
        // and band 127 is 1000.
        assertEquals("404.7", frame.cmbWvl.getItemAt(1));
        assertEquals(1000.0, frame.imc.wavelength(127), 1e-3);
        assertNotNull(frame.lblImage.getIcon());

        Cubes.text(new File(dir, "b.cube"), "Ver 2.0 X and more text");
        Gui.edt(() -> frame.openCube("b.cube"));
        // A header the reader does not accept leaves a message in the name field and clears
        // hsFileName.
        assertEquals("Bad file format!", frame.txtFileName.getText());
        assertNull(frame.hsFileName);
    }

    @Test
    void subCubeSavesTheChosenRangeAsAFloatCubeAndKeepsBandStop() throws Exception {
        frame = Gui.open(Cubes.cube(new File(dir, "a.cube"), 8, 6, 5, (b, r, c) -> 100 * b + 10 * r + c));
        ImageCube imc = frame.imc;
        Gui.menu(frame, "Define Float Sub Cube");
        SubCubeFrame sub = Gui.window(SubCubeFrame.class);
        // The band stop defaults to the band count.
        assertEquals("8", sub.txtBStop.getText());
        sub.txtRStart.setText("1");
        sub.txtRStop.setText("4");
        sub.txtCStart.setText("2");
        sub.txtBStart.setText("2");
        sub.txtBStop.setText("6");
        // Rows 1 to 4, columns 2 to 5 and bands 2 to 6 give a 3 by 3 by 4 cube, so each stop is
        // exclusive.
        assertTrue(sub.saveSubCube(new File(dir, "sub").getPath()));
        // Saving also sets bStop on the open cube.
        assertEquals(6, imc.bStop);

        ImageCube fl = Cubes.load(new File(dir, "sub.float"));
        assertEquals(3, fl.rows);
        assertEquals(3, fl.cols);
        assertEquals(4, fl.bands);
        assertEquals(imc.wavelength(2), fl.wavelength(0), 1e-3);
        for (int b = 0; b < 4; b++)
            assertEquals(imc.getPix(b + 2, 3, 4), fl.imageScale[b] * fl.getPix(b, 2, 2), fl.imageScale[b]);

        sub.txtCStop.setText("5x");
        assertFalse(sub.saveSubCube(new File(dir, "bad").getPath()));
        assertEquals("Bad #!", sub.txtCStop.getText());
        // A non-numeric stop refuses the save, marks the field, and writes no file.
        assertFalse(new File(dir, "bad.float").exists());
    }

    @Test
    void cubeViewShowsTheBandsAsDifferentGreysOnTheTopAndSideFaces() throws Exception {
        // Pixel values grow by 200 per band, so deeper bands draw lighter.
        frame = Gui.open(Cubes.cube(new File(dir, "a.cube"), 10, 6, 5, (b, r, c) -> 100 + 200 * b));
        Gui.menu(frame, "CubeView");
        CubeViewFrame view = Gui.window(CubeViewFrame.class);
        BufferedImage pic = (BufferedImage) ((ImageIcon) Gui.find(view, JLabel.class, null).getIcon()).getImage();
        // Each side of the picture is a spatial size plus the 10 bands.
        assertEquals(6 + 10, pic.getWidth());
        assertEquals(5 + 10, pic.getHeight());
        // top face at row r = 2: band b sits at (r + b + 1, 9 - b); side face at column c = 1: (6 + b, 10 + c - b)
        assertNotEquals(pic.getRGB(3, 9) & 0xff, pic.getRGB(12, 0) & 0xff);
        // On the top face, band 0 sits at (3, 9) and band 9 at (12, 0), which must be brighter.
        assertTrue((pic.getRGB(12, 0) & 0xff) > (pic.getRGB(3, 9) & 0xff));
        // On the side face, band 9 sits at (15, 2) and band 0 at (6, 11).
        assertTrue((pic.getRGB(15, 2) & 0xff) > (pic.getRGB(6, 11) & 0xff));
    }

    @Test
    void aboutNamesTheProgramAndOwnerAndOkClosesIt() throws Exception {
        frame = Gui.open(Cubes.cube(new File(dir, "a.cube"), 8, 6, 5, (b, r, c) -> 100));
        // About is modal and blocks its caller, so it opens on a thread that the test joins after
        // OK.
        Thread dialog = Gui.modal(() -> Gui.menu(frame, "About"));
        About about = Gui.window(About.class);
        assertNotNull(Gui.find(about, JLabel.class, frame.getTitle()));
        assertNotNull(Gui.find(about, JLabel.class, "Acme Spectral Labs"));
        Gui.click(Gui.find(about, javax.swing.JButton.class, "OK"));
        // If the thread is still running after five seconds, OK did not close the dialog.
        dialog.join(5000);
        assertFalse(dialog.isAlive());
        assertFalse(about.isShowing());
    }
}
