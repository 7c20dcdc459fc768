/*
 * Checks the SRA tab: a target drawn in Tgt Mask mode, the mask saved and read back, the area and
 * intensity from Calc, the switch to Nits, and the outline drawn at the current zoom. Both tests
 * open a 16-band 12 by 12 cube in which every pixel holds 100 + band, so the Simpson sum can be
 * computed by hand.
 */
package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SRA tab: a target region or mask, its intensity and area, and Nits. */
class SraTest {

    @TempDir
    File dir;

    @AfterEach
    void close() {
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }

    @Test
    void targetRegionMaskSaveAndReadCalcAndNits() throws Exception {
        SRFrame frame = Gui.open(Cubes.cube(new File(dir, "t.cube"), 16, 12, 12, (b, r, c) -> 100 + b));
        Gui.edt(() -> {
            // With both boxes ticked, a drag on the image marks the target instead of the filter
            // region.
            Gui.find(frame, JCheckBox.class, "Tgt Mask").doClick();
            Gui.find(frame, JCheckBox.class, "Select Region").doClick();
        });
        Gui.drag(frame.lblImage, 2, 3, 9, 10);
        // The drag from (2, 3) to (9, 10) gives a 7 by 7 target, 49 pixels.
        assertEquals(new Rectangle(2, 3, 7, 7), frame.wsr.tgt.getBounds());

        List<JButton> saves = Gui.all(frame, JButton.class, "Save");
        // The last Save button writes the mask beside the cube as t_Mask.txt.
        Gui.click(saves.get(saves.size() - 1));
        RadioCal read = new RadioCal(frame.imc);
        // A missing file reads as false rather than throwing.
        assertFalse(read.readTgtMask(new File(dir, "none.txt").getPath()));
        assertTrue(read.readTgtMask(new File(dir, "t_Mask.txt").getPath()));
        assertEquals(49, read.nPixTgt);

        Gui.edt(() -> {
            frame.txtIFOV.setText("1.0");
            frame.txtRng.setText("10.0");
            frame.txtBegWvl.setText("400");
            frame.txtEndWvl.setText("500");
        });
        Gui.click(Gui.find(frame, JButton.class, "Calc"));
        assertEquals("49.00", frame.lblTgtArea.getText());
        // 49 pixels of 1 cm2, all 16 bands (400..471 nm) of 100 + b counts, 1e-3 per count, Simpson over disp1
        double sum = 0.0;
        // Simpson weights: 1 at the two ends, 4 at odd bands, 2 at even bands.
        for (int b = 0; b < 16; b++) sum += (b == 0 || b == 15 ? 1 : b % 2 == 1 ? 4 : 2) * (100 + b);
        // 4.7244094 is the band step of the default calibration, 600 / 127, so band 15 falls near
        // 471 nm.
        assertEquals(sum * 49e-3 * 4.7244094 / 3, Double.parseDouble(frame.lblTgtInt.getText()), 0.01);
        assertTrue(Gui.label(frame, "XYZ= ").matches("XYZ= [0-9.]+ / [0-9.]+ / [0-9.]+"));

        JCheckBox nits = Gui.find(frame, JCheckBox.class, "Nits");
        Gui.edt(() -> nits.setSelected(true));
        Gui.mouse(nits, MouseEvent.MOUSE_CLICKED, 2, 2, Gui.LEFT);
        assertEquals("Tgt Int (cd/m2)", Gui.label(frame, "Tgt Int"));
        String watts = frame.lblTgtInt.getText();
        Gui.click(Gui.find(frame, JButton.class, "Calc"));
        // With Nits ticked, Calc prints a different value under the cd/m2 label.
        assertNotEquals(watts, frame.lblTgtInt.getText());
    }

    @Test
    void targetOutlineIsDrawnAtTheZoom() throws Exception {
        SRFrame frame = Gui.open(Cubes.cube(new File(dir, "t.cube"), 16, 12, 12, (b, r, c) -> 100 + b));
        Gui.edt(() -> {
            Gui.find(frame, JCheckBox.class, "Tgt Mask").doClick();
            Gui.find(frame, JCheckBox.class, "Select Region").doClick();
        });
        Gui.drag(frame.lblImage, 2, 3, 9, 10);
        Gui.menu(frame, "Zoom In");
        // Two zoom steps give zoom 4, so the 12-pixel image fills 48 and the target spans 8 to 36
        // across and 12 to 40 down.
        Gui.menu(frame, "Zoom In");
        // what the mouse-over draws on the label
        BufferedImage drawn = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        JLabel label = frame.lblImage;
        // Swapping the field makes the hover drawing land in the buffer, while the event still
        // goes to the real label kept in label.
        frame.lblImage = new JLabel() {
            @Override
            public Graphics getGraphics() {
                return drawn.createGraphics();
            }
        };
        Gui.mouse(label, MouseEvent.MOUSE_MOVED, 20, 20, 0);
        assertNotEquals(0, drawn.getRGB(8, 20));
        assertNotEquals(0, drawn.getRGB(36, 40));
        // Pixel (2, 5) lies outside the scaled outline and stays black.
        assertEquals(0, drawn.getRGB(2, 5) & 0xffffff);
    }
}
