package jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * Stand-in for the outside chart component that no registry here serves: a Swing component
 * that draws each data view's series as lines inside a box, with each axis' end values at its
 * ends and grid lines where asked. An axis end not set with setMin or setMax follows the data
 * of all views. User changes are not offered and the box is always drawn, so those two
 * setters keep nothing.
 */
public class JCChartComponent extends JComponent {

    private static final int LEFT = 60, RIGHT = 15, TOP = 10, BOTTOM = 25, GRID = 4;

    private final TreeMap<Integer, ChartDataView> views = new TreeMap<>();
    final Axis xAxis = new Axis();
    final Axis yAxis = new Axis();
    private boolean xGrid;
    private boolean yGrid;

    /** A new view at index i, replacing any there. */
    public ChartDataView addDataView(int i) {
        ChartDataView v = new ChartDataView(this);
        views.put(i, v);
        repaint();
        return v;
    }

    public ChartDataView getDataView(int i) {
        return views.get(i);
    }

    public void removeDataView(int i) {
        if (views.remove(i) != null) repaint();
    }

    public int getNumData() {
        return views.size();
    }

    public void setAllowUserChanges(boolean b) {
    }

    public void setAxisBoundingBox(boolean b) {
    }

    public void setX1AxisGridIsShowing(boolean b) {
        xGrid = b;
        repaint();
    }

    public void setY1AxisGridIsShowing(boolean b) {
        yGrid = b;
        repaint();
    }

    // {low, high} of an axis: its set ends, else the data of all views
    private double[] range(boolean isX) {
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
        for (ChartDataView v : views.values()) {
            for (double[] d : isX ? new double[][] {v.x} : v.y) {
                for (double val : d) {
                    if (Double.isInfinite(val) || Double.isNaN(val)) continue;
                    lo = Math.min(lo, val);
                    hi = Math.max(hi, val);
                }
            }
        }
        Axis a = isX ? xAxis : yAxis;
        if (a.min != null) lo = a.min;
        if (a.max != null) hi = a.max;
        if (lo > hi || Double.isInfinite(lo) || Double.isInfinite(hi)) {
            lo = 0.0;
            hi = 1.0;
        } else if (lo == hi) {
            hi = lo + 1.0;
        }
        return new double[] {lo, hi};
    }

    private int plotWidth() {
        return Math.max(1, getWidth() - LEFT - RIGHT);
    }

    private int plotHeight() {
        return Math.max(1, getHeight() - TOP - BOTTOM);
    }

    JCDataCoord toData(int px, int py) {
        double[] xr = range(true), yr = range(false);
        return new JCDataCoord(xr[0] + (px - LEFT) * (xr[1] - xr[0]) / plotWidth(),
                yr[1] - (py - TOP) * (yr[1] - yr[0]) / plotHeight());
    }

    protected void paintComponent(Graphics g) {
        double[] xr = range(true), yr = range(false);
        int pw = plotWidth(), ph = plotHeight();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.lightGray);
        for (int i = 1; i < GRID; i++) {
            if (xGrid) g.drawLine(LEFT + i * pw / GRID, TOP, LEFT + i * pw / GRID, TOP + ph);
            if (yGrid) g.drawLine(LEFT, TOP + i * ph / GRID, LEFT + pw, TOP + i * ph / GRID);
        }
        g.setColor(Color.black);
        g.drawRect(LEFT, TOP, pw, ph);
        int text = g.getFontMetrics().getAscent();
        g.drawString(label(xr[0]), LEFT, TOP + ph + text + 2);
        String xMax = label(xr[1]);
        g.drawString(xMax, LEFT + pw - g.getFontMetrics().stringWidth(xMax), TOP + ph + text + 2);
        g.drawString(label(yr[1]), 2, TOP + text);
        g.drawString(label(yr[0]), 2, TOP + ph);
        g.setClip(LEFT, TOP, pw + 1, ph + 1);
        for (ChartDataView v : views.values()) {
            for (int s = 0; s < v.y.length; s++) {
                g.setColor(v.lineColor(s));
                int n = Math.min(v.x.length, v.y[s].length);
                for (int i = 1; i < n; i++) {
                    double x0 = v.x[i - 1], y0 = v.y[s][i - 1], x1 = v.x[i], y1 = v.y[s][i];
                    if (Double.isNaN(x0 + y0 + x1 + y1) || Double.isInfinite(x0 + y0 + x1 + y1)) continue;
                    g.drawLine(LEFT + (int) Math.round((x0 - xr[0]) * pw / (xr[1] - xr[0])),
                            TOP + (int) Math.round((yr[1] - y0) * ph / (yr[1] - yr[0])),
                            LEFT + (int) Math.round((x1 - xr[0]) * pw / (xr[1] - xr[0])),
                            TOP + (int) Math.round((yr[1] - y1) * ph / (yr[1] - yr[0])));
                }
            }
        }
    }

    private static String label(double v) {
        return String.format("%.4g", v);
    }

    /** One axis of the chart, shared by all its views. */
    public class Axis {
        private Double min;
        private Double max;

        public void setMin(double v) {
            min = v;
            repaint();
        }

        public void setMax(double v) {
            max = v;
            repaint();
        }
    }
}
