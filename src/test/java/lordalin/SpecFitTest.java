package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import jclass.chart.ChartDataView;
import jclass.chart.JCChartComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A right click on the image opens the spectrum in SpecFitFrame, where lines are fitted. */
class SpecFitTest {

    @TempDir
    File dir;

    @AfterEach
    void close() {
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }

    /** The pixel on the chart whose data x is x, at height y. */
    static int pixelAt(ChartDataView view, int x, int y) {
        // The first pixel from 0 to 599 whose data x, truncated toward zero, equals x.
        for (int px = 0; px < 600; px++) {
            if ((int) view.coordToDataCoord(px, y).getX() == x) return px;
        }
        throw new AssertionError("x " + x + " not on the chart");
    }

    /**
     * Sets the tick directly, then sends the mouse click that the window acts on.
     */
    static void tick(JCheckBox box) throws Exception {
        Gui.edt(() -> box.setSelected(true));
        Gui.mouse(box, MouseEvent.MOUSE_CLICKED, 2, 2, Gui.LEFT);
    }

    @Test
    void dragFitsALorentzianLineThenFitImageAndRegression() throws Exception {
        // one line per column, centred at band 20.3 in column 3 and moving 0.2 bands a column away;
        // it peaks near 3000 counts, so the five-row sums that Fit Image fits pass 4096
        SRFrame frame = Gui.open(Cubes.cube(new File(dir, "l.cube"), 40, 8, 7, (b, r, c) -> {
            // u scales the distance from the centre by 2; the line peaks at 100 + 2900 = 3000
            // counts.
            double u = (b - 20.3 + 0.2 * Math.abs(c - 3)) / 2.0;
            return (int) Math.round(100 + 2900 / (1 + u * u));
        }));
        Gui.mouse(frame.lblImage, MouseEvent.MOUSE_CLICKED, 4, 3, Gui.RIGHT);
        SpecFitFrame fit = Gui.window(SpecFitFrame.class);
        JCChartComponent chart = Gui.find(fit, JCChartComponent.class, null);
        assertEquals(2, chart.getNumData());

        // the drag from band 10 to band 30 fits those bands
        ChartDataView view = chart.getDataView(0);
        Gui.mouse(chart, MouseEvent.MOUSE_PRESSED, pixelAt(view, 10, 60), 60, Gui.LEFT);
        Gui.mouse(chart, MouseEvent.MOUSE_RELEASED, pixelAt(view, 30, 160), 160, Gui.LEFT);
        // nrerror is static and stays set once the fitter reports an error, so a null here means
        // no fit so far failed.
        assertNull(MyMath.LMFitter.nrerror);
        assertEquals(10.0, fit.xfit.get(0));
        // One fit point per band: band 10 at index 0, band 30 at index 20.
        assertEquals(30.0, fit.xfit.get(20));
        String line = (String) Gui.find(fit, JComboBox.class, null).getItemAt(0);
        assertTrue(line.matches("C=20\\.(2|3)\\d; P=\\d+\\.\\d\\d; W=\\d\\.\\d\\d"), line);
        double p = Double.parseDouble(line.replaceAll(".*P=([0-9.]+);.*", "$1"));
        // The fitted height is the 2900 above the 100 baseline, within 15.
        assertEquals(2900.0, p, 15.0);
        // a drag from left of the axis fits from band 0
        Gui.mouse(chart, MouseEvent.MOUSE_PRESSED, 0, 60, Gui.LEFT);
        Gui.mouse(chart, MouseEvent.MOUSE_RELEASED, pixelAt(view, 30, 160), 160, Gui.LEFT);
        assertEquals(0.0, fit.xfit.get(0));

        tick(Gui.find(fit, JCheckBox.class, "Fit Image"));
        // Column 3 has the highest centre, 20.3, so maxCol is 3.
        for (int c = 1; c < 6; c++) assertEquals(20.3 - 0.2 * Math.abs(c - 3), fit.peakFit[c][0], 0.02);
        assertEquals(3.0, fit.maxCol[0]);
        tick(Gui.find(fit, JCheckBox.class, "Regression"));
        assertEquals(2, chart.getNumData());

        // a drag from the chart's left edge, with Fit Image still ticked, fits from the first point
        Gui.mouse(chart, MouseEvent.MOUSE_PRESSED, 0, 60, Gui.LEFT);
        Gui.mouse(chart, MouseEvent.MOUSE_RELEASED, pixelAt(chart.getDataView(0), 5, 160), 160, Gui.LEFT);
        // Six points: bands 0 to 5.
        assertEquals(6, fit.xfit.size());
    }

    @Test
    void lineCalFitsAllTheLinesOfTheFile() throws Exception {
        SRFrame frame = Gui.open(Cubes.cube(new File(dir, "l.cube"), 40, 8, 7, (b, r, c) -> 100 + b));
        Gui.mouse(frame.lblImage, MouseEvent.MOUSE_CLICKED, 4, 3, Gui.RIGHT);
        SpecFitFrame fit = Gui.window(SpecFitFrame.class);
        // 400 + 4.7 p + 0.001 p^2, with the last line 2 nm off
        Cubes.text(new File(dir, "lines.txt"), "447.1 10\n541.9 30\n637.5 50\n733.9 70\n831.1 90\n931.1 110\n");
        Gui.edt(() -> {
            fit.pathname = dir.getPath() + File.separator;
            fit.lineCal("lines.txt");
        });
        // At p = 110 the formula gives 929.1 nm, the file has 931.1, which pulls both fitted
        // coefficients off 400 and 4.7.
        assertEquals("400.56", Gui.label(fit, "400."));
        assertEquals("4.660714", Gui.label(fit, "4.6"));
    }
}
