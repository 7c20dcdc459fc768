/*
 * Checks region selection and the spectral filters on a 16-band, 12 × 12 cube whose rows and
 * columns 2..8 hold a rising spectrum and the rest a falling one, with fixed-seed noise of up to
 * ±20. Regions are made by dragging a box or clicking polygon corners on the image label. The
 * Filter button then scores every pixel against the region, and tests check that the region
 * outscores the rest and that the drawn map matches the scores. Combo boxes are told apart by
 * their first item.
 */
package lordalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Select Region, the spectral filters and their controls on the Image tab. */
class FilterTest {

    @TempDir
    File dir;

    SRFrame frame;

    @BeforeEach
    void open() throws Exception {
        frame = Gui.open(Cubes.twoSpectra(new File(dir, "s.cube")));
    }

    @AfterEach
    void close() {
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }

    void choose(String first, int index) throws Exception {
        // Sets the index on every combo box whose first item matches, not just the first one
        // found.
        for (JComboBox<?> box : Gui.all(frame, JComboBox.class, null)) {
            if (first.equals(box.getItemAt(0))) Gui.edt(() -> box.setSelectedIndex(index));
        }
    }

    void filter() throws Exception {
        Gui.click(Gui.find(frame, JButton.class, "Filter"));
    }

    /**
     * The weakest score inside the region must beat the strongest outside: strict separation, not
     * a better average.
     */
    void assertRegionScoresAboveTheRest(SpecFilter flt) {
        double inMin = Double.MAX_VALUE, outMax = -Double.MAX_VALUE;
        for (int r = 0; r < 12; r++)
            for (int c = 0; c < 12; c++) {
                if (Cubes.inRegion(r, c)) inMin = Math.min(inMin, flt.getCorMap(r, c));
                else outMax = Math.max(outMax, flt.getCorMap(r, c));
            }
        assertTrue(inMin > outMax, inMin + " <= " + outMax);
    }

    /** The red map shows each score at or above the threshold scaled by the map's own maximum. */
    void assertMapScaledByItsMaximum(SpecFilter flt) {
        double max = -Double.MAX_VALUE;
        for (int r = 0; r < 12; r++)
            for (int c = 0; c < 12; c++) max = Math.max(max, flt.getCorMap(r, c));
        for (int r = 0; r < 12; r++)
            for (int c = 0; c < 12; c++) {
                double cor = flt.getCorMap(r, c);
                // Example: with a map maximum of 2.0, a score of 1.0 at or above the threshold
                // gives (int)(1.0 × 127.5) = 127 in red; any score below the threshold gives 0.
                int want = cor < flt.threshold ? 0 : Math.max(0, Math.min(255, (int) (cor * (255.0 / max))));
                assertEquals(want, frame.bcim.getRGB(r, c) >> 16 & 0xff);
            }
    }

    @Test
    void everyMethodScoresTheRegionAboveTheRestAndClusterKeepsOnlyTheRegion() throws Exception {
        // The box 2..9 covers rows and columns 2..8, 49 pixels.
        Gui.selectRegion(frame);
        // a box released left of and above the image leaves the region as it was
        Gui.drag(frame.lblImage, 5, 5, -4, -4);
        assertEquals(49, frame.spcflt[0].nPix);
        assertEquals("XF = 5, YF = 5", frame.lblFilter.getText());
        for (int method = 0; method < 6; method++) {
            choose("Mahalanobis", method);
            // Cleared so that a non-null map afterwards proves this run drew one.
            frame.bcim = null;
            filter();
            assertNotNull(frame.bcim, "method " + method);
            assertRegionScoresAboveTheRest(frame.spcflt[0]);
            assertMapScaledByItsMaximum(frame.spcflt[0]);
        }
        // Method 4 with the second cluster option keeps scores above 0.75 inside the region and
        // exactly 0 outside.
        choose("Mahalanobis", 4);
        choose("No Cluster", 1);
        filter();
        for (int r = 0; r < 12; r++)
            for (int c = 0; c < 12; c++)
                if (Cubes.inRegion(r, c)) assertTrue(frame.spcflt[0].getCorMap(r, c) > 0.75);
                else assertEquals(0.0, frame.spcflt[0].getCorMap(r, c));
    }

    @Test
    void polygonRegionThresholdColoursAndFilterFiles() throws Exception {
        // a smile that is zero at the kernel's column 5 and half a band at its row 4
        for (int i = 0; i < WvlCal.maxSmile; i++) {
            // The same smile is set in every slot up to WvlCal.maxSmile.
            frame.imc.spCal.setMaxPos(i, 5);
            frame.imc.spCal.setSmile1(i, 0.5f);
        }
        Gui.edt(() -> Gui.find(frame, JCheckBox.class, "Select Region").doClick());
        int[][] corners = {{2, 2}, {2, 6}, {9, 6}, {9, 2}};
        // Left clicks add corners and the right click closes the polygon, here seven columns by
        // four rows, 28 pixels.
        for (int[] p : corners) Gui.mouse(frame.lblImage, java.awt.event.MouseEvent.MOUSE_CLICKED, p[0], p[1], Gui.LEFT);
        Gui.mouse(frame.lblImage, java.awt.event.MouseEvent.MOUSE_CLICKED, 2, 2, Gui.RIGHT);
        assertEquals(28, frame.spcflt[0].nPix);
        filter();

        Gui.edt(() -> Gui.all(frame, javax.swing.JScrollBar.class, null).stream()
                .filter(s -> s.getMaximum() == 10000).findFirst().get().setValue(5000));
        assertEquals(0.5, frame.spcflt[0].threshold);

        File flt = new File(dir, "red.flt");
        assertTrue(frame.spcflt[0].writeFilter(flt.getPath()));
        Gui.edt(() -> Gui.find(frame, JRadioButton.class, "Green").doClick());
        assertEquals(1, frame.idxFlt);
        // A missing file returns false and leaves the green filter unset.
        assertFalse(frame.spcflt[1].readFilter(new File(dir, "none.flt").getPath()));
        assertFalse(frame.spcflt[1].kset);
        assertTrue(frame.spcflt[1].readFilter(flt.getPath()));
        // kset is set by hand so Filter uses the kernel just read.
        frame.spcflt[1].kset = true;
        filter();
        // The green filter, read from the red one's file, must give the same map.
        for (int r = 0; r < 12; r++)
            for (int c = 0; c < 12; c++)
                assertEquals(frame.spcflt[0].getCorMap(r, c), frame.spcflt[1].getCorMap(r, c), 1e-4);
        // the green filter's map is drawn in green only
        assertTrue((frame.bcim.getRGB(5, 5) >> 8 & 0xff) > 0);
        assertEquals(0, frame.bcim.getRGB(5, 5) & 0xff00ff);
    }

    @Test
    void mahalanobisOfARegionWithNoSpreadShowsTheErrorAndDrawsNoMap() throws Exception {
        // A noise-free region spectrum leaves the Mahalanobis covariance without spread; the
        // earlier frame is still disposed after the test.
        frame = Gui.open(Cubes.cube(new File(dir, "flat.cube"), 16, 12, 12,
                (b, r, c) -> Cubes.inRegion(r, c) ? 1000 + 50 * b : 600 + b * (r + c)));
        Gui.selectRegion(frame);
        choose("Mahalanobis", 0);
        filter();
        // The solver's error text appears in the filter label and no map is drawn.
        assertEquals("gaussj: Singular Matrix", frame.lblFilter.getText());
        assertNull(frame.bcim);
    }

    @Test
    void selWvlMakesTheFilterUseOnlyTheTickedBands() throws Exception {
        Gui.selectRegion(frame);
        // the dialog opens in a locale with comma decimals too
        Locale locale = Locale.getDefault();
        // Only the dialog's construction runs under comma decimals; the locale is restored once
        // the window shows.
        Locale.setDefault(Locale.GERMANY);
        Thread dialog = Gui.modal(() -> Gui.click(Gui.find(frame, JButton.class, "Sel Wvl")));
        WvlDialog sel;
        try {
            sel = Gui.window(WvlDialog.class);
        } finally {
            Locale.setDefault(locale);
        }
        Gui.edt(() -> {
            TableModel m = Gui.find(sel, JTable.class, null).getModel();
            // Column 1 holds the tick boxes; clearing bands 4..15 leaves 4 selected.
            for (int b = 4; b < 16; b++) m.setValueAt(Boolean.FALSE, b, 1);
        });
        Gui.click(Gui.find(sel, JButton.class, "OK"));
        dialog.join(5000);

        assertEquals(4, frame.spcflt[0].nSel);
        choose("Mahalanobis", 0);
        filter();
        // No solver error is left, and the four bands still separate the region.
        assertNull(MyMath.LMFitter.nrerror);
        assertRegionScoresAboveTheRest(frame.spcflt[0]);
    }
}
