package jclass.chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for one data view of the outside chart component: the numbers of a Chartable, read
 * at once when it is set as the source, with a line colour per series. The axes belong to the
 * chart and are shared by all its views. Legends, line patterns and symbols are not drawn, so
 * their setters keep nothing.
 */
public class ChartDataView {

    private final JCChartComponent chart;
    double[] x = new double[0];
    double[][] y = new double[0][];
    private final List<Series> series = new ArrayList<>();

    ChartDataView(JCChartComponent chart) {
        this.chart = chart;
    }

    /** Reads every row of the source now; the caller may point it at other data right after. */
    public void setDataSource(Chartable source) {
        int n = source.getNumRows();
        x = n > 0 ? values(source.getRow(0)) : new double[0];
        y = new double[Math.max(0, n - 1)][];
        for (int r = 1; r < n; r++) y[r - 1] = values(source.getRow(r));
        chart.repaint();
    }

    private static double[] values(Vector row) {
        if (row == null) return new double[0];
        double[] v = new double[row.size()];
        for (int i = 0; i < v.length; i++) {
            Object o = row.elementAt(i);
            v[i] = o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
        }
        return v;
    }

    public Series getSeries(int i) {
        while (series.size() <= i) series.add(new Series());
        return series.get(i);
    }

    Color lineColor(int i) {
        return i < series.size() ? series.get(i).style.lineColor : Color.black;
    }

    public JCChartComponent.Axis getXAxis() {
        return chart.xAxis;
    }

    public JCChartComponent.Axis getYAxis() {
        return chart.yAxis;
    }

    /** The data values under pixel (px, py) of the chart: the inverse of its painting. */
    public JCDataCoord coordToDataCoord(int px, int py) {
        return chart.toData(px, py);
    }

    public static class Series {
        private final Style style = new Style();

        public Style getStyle() {
            return style;
        }

        public void setIsShowingInLegend(boolean b) {
        }
    }

    public static class Style {
        private Color lineColor = Color.black;
        private final LineStyle lineStyle = new LineStyle();
        private final SymbolStyle symbolStyle = new SymbolStyle();

        public void setLineColor(Color c) {
            lineColor = c;
        }

        public LineStyle getLineStyle() {
            return lineStyle;
        }

        public SymbolStyle getSymbolStyle() {
            return symbolStyle;
        }
    }

    public static class LineStyle {
        public void setPattern(int p) {
        }
    }

    public static class SymbolStyle {
        public void setShape(int s) {
        }

        public void setColor(Color c) {
        }
    }
}
