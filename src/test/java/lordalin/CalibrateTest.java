package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Calibrate menu: dark, light, reflectance, wavelength and radiometric calibration. */
class CalibrateTest {

    @TempDir
    File dir;

    SRFrame frame;

    @BeforeEach
    void open() throws Exception {
        frame = Gui.open(Cubes.cube(new File(dir, "a.cube"), 16, 6, 5, (b, r, c) -> 200 + 20 * b + 10 * r + c));
    }

    @AfterEach
    void close() {
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }

    @Test
    void setLightRefFileChangesTheReferenceReflectanceAndItsValue() throws Exception {
        Gui.menu(frame, "Set Light");
        SetLightFrame light = Gui.window(SetLightFrame.class);
        JTextField refl = Gui.find(light, JTextField.class, null);
        assertEquals(" 0.98 ", refl.getText());

        File ref = Cubes.text(new File(dir, "ref.txt"), "# reference\nwvl refl\n350 0.40\n700 0.60\n1050 0.80\n");
        Gui.edt(() -> light.setRefFile(ref.getPath(), "ref.txt"));
        assertEquals(0.40 + 0.20 * (frame.imc.lambda[8] - 350) / 350, frame.imc.normRef[8], 1e-4);
        assertEquals(" 0.45 ", refl.getText());
        assertNotNull(Gui.find(light, JLabel.class, "ref.txt"));

        Gui.edt(() -> light.setRefFile(new File(dir, "none.txt").getPath(), "none.txt"));
        assertNotNull(Gui.find(light, JLabel.class, "Bad Ref File!"));
        assertEquals(" 0.45 ", refl.getText());
    }
}
