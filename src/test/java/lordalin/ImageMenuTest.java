/*
 * Drives the main frame through the Gui helpers to check the band display, the brightness and
 * contrast bars, the mouse readouts and chart, the RGB views, overlay, invert and zoom, and BMP
 * and PNG export. Before each test a fresh frame opens on a two-spectrum cube in that test's own
 * temporary directory, and after it every window is disposed, so no state carries between tests.
 * Most checks sample one pixel of the displayed image im, or of the active image aim, before and
 * after an action and compare the two.
 */
package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import jclass.chart.JCChartComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The band display, the mouse readouts and the Image menu. */
class ImageMenuTest {

    /**
     * JUnit hands each test a new empty directory, so the cube and any images written beside it
     * start alone there, and numbered export names begin at -01.
     */
    @TempDir
    File dir;

    SRFrame frame;

    @BeforeEach
    void open() throws Exception {
        // Opened before every test so that each one starts at the frame's default band, zoom and
        // bar positions.
        frame = Gui.open(Cubes.twoSpectra(new File(dir, "s.cube")));
    }

    @AfterEach
    void close() {
        // Disposes every window, including those that menus open, so that Gui.find and Gui.window
        // in the next test cannot reach a leftover frame.
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }

    /**
     * A selected region followed by Filter is the precondition for the filter spectrum and the
     * overlay; without it the chart holds only the pixel spectrum.
     */
    void regionAndFilter() throws Exception {
        Gui.selectRegion(frame);
        Gui.click(Gui.find(frame, JButton.class, "Filter"));
    }

    @Test
    void bandListBrightnessContrastAndReset() throws Exception {
        // Choosing band 3 must load that band's image into bim, pixel for pixel.
        Gui.edt(() -> frame.cmbWvl.setSelectedIndex(3));
        assertEquals(frame.imc.getBandImage(3).getRGB(5, 5), frame.bim.getRGB(5, 5));
        int shown = frame.im.getRGB(5, 5);
        Gui.edt(() -> frame.scrlBright.setValue(60));
        assertNotEquals(shown, frame.im.getRGB(5, 5));
        Gui.edt(() -> frame.scrlContrast.setValue(200));
        // Several buttons are labelled Reset, and the last one found is taken as the bar reset, so
        // a Reset button placed later in the layout would change which one this clicks.
        java.util.List<JButton> resets = Gui.all(frame, JButton.class, "Reset");
        Gui.click(resets.get(resets.size() - 1));
        // 128 is the neutral bar position: the (256 - bar) / 128 mapping used in the next test
        // gives 1.0 there.
        assertEquals(128, frame.scrlBright.getValue());
        // The pixel returns to its first value only if both the brightness and the contrast are
        // undone.
        assertEquals(shown, frame.im.getRGB(5, 5));
    }

    @Test
    void brightnessRaisesMidTonesAndLowContrastPullsTowardMidGrey() {
        // A 3 by 1 grey image lets the expected levels be worked out by hand from the static
        // filter.
        BufferedImage grey = new BufferedImage(3, 1, BufferedImage.TYPE_BYTE_GRAY);
        grey.getRaster().setPixels(0, 0, 3, 1, new int[] {0, 94, 200});
        // Brightness bar at 232: lev 24, win 255, so the ramp starts at -103
        BufferedImage bright = RalroRen.RalroRen_2.setBrightContrast(grey, 1.0, (256.0 - 232) / 128.0);
        // With a ramp starting at -103 each level rises by 103, so 94 becomes 197.
        assertEquals(94 + 103, bright.getRaster().getSample(1, 0, 0));
        // Contrast bar at 0: win 510 around 128, slope 0.5 from -127
        BufferedImage flat = RalroRen.RalroRen_2.setBrightContrast(grey, 2.0, 1.0);
        // At slope 0.5 from -127 a level v maps to (v + 127) / 2, truncated: 0 gives 63.5, which
        // becomes 63.
        assertEquals(63, flat.getRaster().getSample(0, 0, 0));
        // 200 gives (200 + 127) / 2 = 163.5, which becomes 163.
        assertEquals(163, flat.getRaster().getSample(2, 0, 0));
    }

    @Test
    void mouseOverShowsTheReadoutsAndPlotsThePixelAndFilterSpectra() throws Exception {
        JCChartComponent chart = Gui.find(frame, JCChartComponent.class, null);
        Gui.mouse(frame.lblImage, MouseEvent.MOUSE_MOVED, 5, 3, 0);
        assertEquals("X= 5, Y= 3", Gui.label(frame, "X="));
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(5);
        // The readout is formatted with no digit grouping and at least five decimals, so the
        // expected text is built the same way.
        assertEquals(" PixVal= " + nf.format(frame.imc.getPix(8, 5, 3)), Gui.label(frame, " PixVal="));
        assertTrue(Gui.label(frame, " XYZ= ").matches(" XYZ= [0-9.]+ / [0-9.]+ / [0-9.]+"));
        // Before any filter exists, the only data view is the pixel's spectrum.
        assertEquals(1, chart.getNumData());

        regionAndFilter();
        Gui.mouse(frame.lblImage, MouseEvent.MOUSE_MOVED, 5, 3, 0);
        // Once the filter exists, a second view carries the filter spectrum, and the correlation
        // of the two prints as 0.9 and more.
        assertEquals(2, chart.getNumData());
        assertTrue(Gui.label(frame, "Corr = ").startsWith("Corr = 0.9"));
    }

    @Test
    void rgbAndRgbIr() throws Exception {
        Gui.menu(frame, "RGB");
        int rgb = frame.im.getRGB(5, 5);
        // The blue byte is above the red byte, so the composite is no longer grey.
        assertTrue((rgb & 0xff) > (rgb >> 16 & 0xff), Integer.toHexString(rgb));
        Gui.edt(() -> Gui.find(frame, JCheckBox.class, "RGB IR").doClick());
        assertTrue(frame.imc.rgbIR);
        assertNotEquals(rgb, frame.im.getRGB(5, 5));
    }

    @Test
    void overlayInvertBackAndZoomAlsoAfterBrightnessChanges() throws Exception {
        // Sampled before the filter is made; this is the value that Back must restore.
        int grey = frame.im.getRGB(5, 5);
        regionAndFilter();
        Gui.menu(frame, "Overlay");
        // After Overlay, red stands above blue at the filtered pixel.
        assertTrue((frame.im.getRGB(5, 5) >> 16 & 0xff) > (frame.im.getRGB(5, 5) & 0xff));
        Gui.menu(frame, "Back");
        assertEquals(grey, frame.im.getRGB(5, 5));

        Gui.menu(frame, "Invert");
        assertNotEquals(grey, frame.im.getRGB(5, 5));
        Gui.menu(frame, "Back");
        assertEquals(grey, frame.im.getRGB(5, 5));

        for (int i = 0; i < 3; i++) Gui.menu(frame, "Zoom In");
        // Three steps from zoom 1 reach 8, so each step doubles; the 12-pixel image becomes 96
        // wide.
        assertEquals(8.0f, frame.zoomFac);
        assertEquals(96, frame.im.getWidth());
        // A bar change redraws at the current zoom and does not fall back to zoom 1.
        Gui.edt(() -> frame.scrlBright.setValue(100));
        assertEquals(8.0f, frame.zoomFac);
        assertEquals(96, frame.im.getWidth());
        Gui.menu(frame, "Zoom Out");
        assertEquals(48, frame.im.getWidth());
    }

    @Test
    void invertWhileZoomedKeepsTheActiveImageAtZoomOneSoOverlayWorks() throws Exception {
        regionAndFilter();
        // aim is the active image at zoom 1, kept apart from the zoomed display im.
        int grey = frame.aim.getRGB(5, 5);
        Gui.menu(frame, "Zoom In");
        Gui.menu(frame, "Invert");
        assertEquals(12, frame.aim.getWidth());
        assertEquals(24, frame.im.getWidth());
        // Invert complements all 24 colour bits of the active image.
        assertEquals(~grey & 0xffffff, frame.aim.getRGB(5, 5) & 0xffffff);
        Gui.menu(frame, "Overlay");
        assertEquals(24, frame.im.getWidth());
        // Display pixel (10, 10) at zoom 2 covers image pixel (5, 5).
        assertTrue((frame.im.getRGB(10, 10) >> 16 & 0xff) > (frame.im.getRGB(10, 10) & 0xff));
    }

    @Test
    void writeBmpAndPngBesideTheCubeNumberedWhenTheNameExists() throws Exception {
        // zoomed out to 6 pixels wide: BMP rows of 18 bytes are padded to 20
        Gui.menu(frame, "Zoom Out");
        // The first BMP takes s.bmp; the second finds that name taken and writes s-01.bmp.
        Gui.menu(frame, "BMP");
        Gui.menu(frame, "BMP");
        Gui.menu(frame, "PNG");
        assertTrue(new File(dir, "s-01.bmp").exists());
        for (String name : new String[] {"s.bmp", "s.png"}) {
            BufferedImage saved = ImageIO.read(new File(dir, name));
            // One Zoom Out from 1 halves the 12-pixel image to 6, and the files store the
            // displayed image.
            assertEquals(6, saved.getWidth());
            for (int x = 0; x < 6; x++)
                for (int y = 0; y < 6; y++)
                    assertEquals(frame.im.getRGB(x, y) & 0xffffff, saved.getRGB(x, y) & 0xffffff, name);
        }
        // the same cube opened again numbers on past the files there
        long first = new File(dir, "s-01.bmp").lastModified();
        // Reopening the cube must not restart the numbering: the next BMP becomes s-02 and leaves
        // s-01 untouched.
        Gui.edt(() -> frame.openCube("s.cube"));
        Gui.menu(frame, "BMP");
        assertTrue(new File(dir, "s-02.bmp").exists());
        assertEquals(first, new File(dir, "s-01.bmp").lastModified());
    }
}
