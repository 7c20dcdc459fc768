package jclass.chart;

/**
 * Stand-in for the outside chart component's data coordinate: the data values under a pixel.
 */
public class JCDataCoord {

    private final double x;
    private final double y;

    public JCDataCoord(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
