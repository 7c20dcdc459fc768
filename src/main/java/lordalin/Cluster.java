package lordalin;

import java.awt.Point;
import java.awt.Rectangle;

/* This class creates an object containing points in a cluster.
 *
 * Geometrical parameters are continuously updated as points are
 * added to the cluster.
 */

public class Cluster {

    private Point[] cluster;
    private int nPoint;
    private int cSize = 10;

    /**
     * Sentinels are chosen so the first added point replaces every bound.
     */
    private int minRow = 32000;
    private int maxRow = -32000;
    private int minCol = 32000;
    private int maxCol = -32000;

    private int cenRow;
    private int cenCol;

    // Geometrical properties
    public double rC;  // cluster radius
    public double tC;  // threshold value of cluster

    public Cluster() {

        cluster = new Point[cSize];
        nPoint = 0;

    }

    /**
     * The start point is stored, then the chip is computed with a 10 pixel margin clamped to the
     * image size w by h.
     */
    public Cluster(double thr, int w, int h, Point point) {

        tC = thr;
        cluster = new Point[cSize];
        cluster[0] = point;
        nPoint = 1;
        defineChip(w, h);
        System.out.println("Inital tC = " + tC + "; (x,y) = " + point +
                           "; Cluster radius = " + rC);
        System.out.println("cols = " + w + "; rows = " + h);

    }

    public void addPoint(Point point) {

        // The array doubles when the count reaches its capacity, so one slot is always spare; 10
        // becomes 20 at the tenth point.
        nPoint++;
        // Allocate new cluster array if current size is reached
        if (nPoint == cSize) {
           // Make new clus array twice as big

           cSize *= 2;
           Point[] tmp = new Point[cSize];
           System.arraycopy(cluster, 0, tmp, 0, cluster.length);
           cluster = tmp;
        }

        cluster[nPoint-1] = point;

        // Continuously update cluster geometry when a point is added
        if (point.x < minCol) {
            minCol = point.x;
        }
        if (point.x > maxCol) {
            maxCol = point.x;
        }
        if (point.y < minRow) {
            minRow = point.y;
        }
        if (point.y > maxRow) {
            maxRow = point.y;
        }
        // Center is the integer midpoint of the bounds, and rC is the distance from it to the max
        // corner, half the box diagonal.
        cenRow = (maxRow + minRow)/2;
        cenCol = (maxCol + minCol)/2;
        rC = pointDist(new Point(maxCol, maxRow));
    }

    // Check to see if a point is in the cluster
    public boolean pointIn(Point point) {
        for(int i=0; i<nPoint; i++) {
           // Matching is exact on both coordinates, and the scan is linear in the number of
           // points.
           if ((cluster[i].x == point.x) & (cluster[i].y == point.y)) {
              return true;
           }
        }
        return false;
    }

    // Compute size of chip defined by cluster.

    public final void defineChip(int w, int h) {

       minRow = 32000;
       maxRow = -32000;
       minCol = 32000;
       maxCol = -32000;

       for(int i=0; i<nPoint; i++) {
          if (cluster[i].x < minCol) {
             minCol = cluster[i].x;
          }
          if (cluster[i].x > maxCol) {
             maxCol = cluster[i].x;
          }
          if (cluster[i].y < minRow) {
             minRow = cluster[i].y;
          }
          if (cluster[i].y > maxRow) {
             maxRow = cluster[i].y;
          }
       }

       // Add an additional 10 pixel margin around cluster
       minCol -= 10;
       if (minCol < 0) minCol = 0;
       maxCol += 10;
       // Upper bounds clamp to the last pixel, w-1 and h-1.
       if (maxCol > w - 1) maxCol = w - 1;
       minRow -= 10;
       if (minRow < 0) minRow = 0;
       maxRow += 10;
       if (maxRow > h - 1) maxRow = h - 1;

       cenRow = (maxRow + minRow)/2;
       cenCol = (maxCol + minCol)/2;
       rC = pointDist(new Point(maxCol, maxRow));
    }

    public double pointDist(Point point) {
        // Compute distance between pt and cluster center
        return Math.sqrt(Math.pow(point.x - cenCol, 2) +
                         Math.pow(point.y - cenRow, 2));
    }

    // Methods for getting various data

    public Point getPoint(int i) {
        return cluster[i];
    }

    public Point getCenter() {
        return new Point(cenCol, cenRow);
    }

    public int getNoPoints() {
        return nPoint;
    }

    public int getXDim() {
        // Dimensions are inclusive; bounds 5 and 14 give 10.
        return (maxCol - minCol + 1);
    }

    public int getXMin() {
        return minCol;
    }

    public int getXMax() {
        return maxCol;
    }

    public int getYDim() {
        return (maxRow - minRow + 1);
    }

    public int getYMin() {
        return minRow;
    }

    public int getYMax() {
        return maxRow;
    }

    public Rectangle getBoundingBox() {
         return new Rectangle(minCol, minRow, maxCol - minCol + 1,
                              maxRow - minRow + 1);
    }
}
