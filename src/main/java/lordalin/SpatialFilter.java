package lordalin;

import RalroRen.RalroRen_2;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * A utility class to apply 3x3 spatial filter on a two dimensional data region
 * and derive clusters of points that are coherently above a given threshold.
 * It can also apply a "final selection" thresholding to select points
 * for a given cluster.
 * It also returns a BufferedImage.
 */

/**
 * Cluster algorithm: 1 = nearest neighbor, 2 = weighted dist
 *| to center.
 */
public class SpatialFilter {

    public double[][] corMap; // 2-D correlation map with specified dimensions.
    public int rows;
    public int cols;
    private Cluster cluster;          //initial cluster containing point of maximum correlation
    private Vector clusterArray;      //vector of clusters
    private Vector clusterRank;
    private int clMin = 5, clMax = 100000;  //min and max number of points in a cluster
    private int maxCluster;          //number of the maximum cluster
    private double cMax;   // max correlation for scaling
    public  double clThr;      //min correlation for inclusion into cluster
    public  Point r0;          //(x,y) indicies of initial (max correlation) point
    public  int clusAlgo;

    public double clusRadius;
    public double radFac = 1.02;
    public double thrFac = 1.02;
    public double nocFac = 1.02;


    /**
     * Constructor set cluster diagnostics and cluster on construction.
     * @param specMap array of correlation values
     * @param rMap number of correlation map rows
     * @param cMap number of correlation map columns
     * @param fX row coord of cluster center
     * @param fY column coord of cluster center
     * @param clusAlgo cluster algorithm
     */
    public SpatialFilter(double[][] specMap, int rMap, int cMap,
			 int fX, int fY, int clusAlgo) {

	rows = rMap;
	cols = cMap;
	corMap = specMap;
	// Point takes (x,y), so the column index fY becomes x and the row index fX becomes y; every
	// later Point here is (column,row).
	r0 = new Point(fY,fX);
	this.clusAlgo = clusAlgo;
        initClusters();
   }


   public SpatialFilter() { }
   public final void initClusters() {

       System.out.println("Cluster Algo = "+clusAlgo);
       if(clusAlgo == 1) {
           cluster = new Cluster();
           clusterArray = new Vector(1);
           clusterArray.addElement(cluster);

       }
       else {  // second algo
         // The second algorithm starts from a high fixed threshold of 0.990, which cluster2 then
         // lowers by thrFac on each pass.
         clThr = 0.990;
         cluster = new Cluster(clThr, cols, rows, r0);
         clusRadius = cluster.rC;
	 clusterArray = new Vector(1);
	 clusterArray.addElement(cluster);
       }

   }


   public int cluster2() {
      int nc = cluster.getNoPoints();
      Cluster newC = cluster;
      int itNo = 0;
      System.out.println("Starting radC = "+clusRadius+
			 "; clThr = "+clThr+"; noCl = "+newC.getNoPoints());

       // These adjustments are overwritten in the first pass except that clThr is divided twice
       // before the first scan, e.g. 0.990/1.02/1.02 is about 0.9516.
       clusRadius *= radFac;
       clThr /= thrFac;
      // grow the cluster with a widening radius and a lowering threshold
      // until it stops growing noticeably or 6 iterations are done
      do {
         nc = newC.getNoPoints();
         clusRadius = newC.rC*radFac;
         clThr /= thrFac;
         for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
               Point cp = new Point(c,r);
               if(corMap[r][c] >= clThr) {
                  if((newC.pointDist(cp) <= clusRadius) &&
                         !newC.pointIn(cp))
                     newC.addPoint(cp);
               }
            }
         }
         itNo++;
           System.out.println("radC = "+clusRadius+"; clThr = "+clThr+"; noCl = "+
                           newC.getNoPoints()+"; itNo = "+itNo);
      } while ((newC.getNoPoints() >  nc*nocFac) && (itNo < 6));
      cluster = newC;
      return cluster.getNoPoints();
   }


   /**
    * Generates clusters from a correlation map by connecting
    * neighbouring points above the threshold.
    * If clusAlgo is 2, cluster2 is used instead.
    *
    * @param thr threshhold for to screen low correlation points
    * @return number of clusters with a number of points between clMin and clMax
    */
   public int clusterF(double thr) {

       // With algorithm 2 the thr argument is ignored and the result is the single grown cluster's
       // size, not a count of clusters.
       if(clusAlgo == 2) return cluster2();

      // connect each point above threshold with its right neighbour and
      // the three neighbours in the next row that are above threshold
      for (int r = 0; r < rows-1; r++) {
         // Column 0 and the last column are skipped as starting points since c-1 and c+1 are read;
         // the last row is reached only as a lower neighbour.
         for (int c = 1; c < cols-1; c++) {
            if (corMap[r][c] >= thr) {
               if (corMap[r][c+1] >= thr)
                  addPts(r,c,r,c+1);
               if (corMap[r+1][c-1] >= thr)
                  addPts(r,c,r+1,c-1);
               if (corMap[r+1][c] >= thr)
                  addPts(r,c,r+1,c);
               if (corMap[r+1][c+1] >= thr)
                  addPts(r,c,r+1,c+1);
            }
         }
      }

      int nc, newc;
      nc = clusterArray.size();
      // Also returns zero when no pair of neighbours passed the threshold; with algorithm 1 the
      // list always holds at least the initial empty cluster.
      if (nc == 0) return nc;
      newc = 0;

      System.out.println("Initial number of clusters: nc = "+nc);
      while ((newc = reconCluster()) != nc) nc = newc;

      System.out.println("Reconnecting clusters: nc = "+nc);

      Cluster tc;
      int cSize;
      for (int i = 0; i < nc; i++) {
         tc = (Cluster) clusterArray.elementAt(i);
         cSize = tc.getNoPoints();
         // Clusters with fewer than clMin (5) or more than clMax (100000) points are dropped; i is
         // stepped back so the element shifted into slot i is tested.
         if (cSize<clMin | cSize>clMax) {
            clusterArray.removeElementAt(i);
            nc--;
	    i--;
         }
      }
      System.out.println("Size screen clusters: nc = "+nc);

      for (int i = 0; i < nc; i++) {
         tc = (Cluster) clusterArray.elementAt(i);
         System.out.println("Cluster # "+i+"; size = "+tc.getNoPoints());
      }

      return nc;
   }

   /**
    * Re-connects clusters for a single pass
    * @return the number of clusters after merging
    */
      private int reconCluster() {
            int nc = clusterArray.size();
            Cluster tc[] = new Cluster[nc];
            clusterArray.copyInto(tc);

            boolean remClus[] = new boolean[nc];
            for(int i = 0; i<nc; i++) remClus[i] = false;

            for (int i=0; i< nc-1; i++) {
               for (int j=i+1; j<nc; j++) {
                  int npj = tc[j].getNoPoints();
                  int k = 0;
                  while (k<npj) {
                     if(tc[i].pointIn(tc[j].getPoint(k))) {
                        remClus[j] = true;
                        for (int rp=0; rp< npj; rp++) {
                           if (!tc[i].pointIn(tc[j].getPoint(rp)))
                              tc[i].addPoint(tc[j].getPoint(rp));
                        }
                        break;
                     }
                     k++;
                  }
               }
            }

            clusterArray.removeAllElements();

            for(int i = 0; i<nc; i++) {
               if(!remClus[i]) {
                  // Surviving clusters get their chip recomputed for the full map size after their
                  // points changed.
                  tc[i].defineChip(cols,rows);
                  clusterArray.addElement(tc[i]);
               }
            }
            return clusterArray.size();
   }


   /**
    * Adds a neighbouring pair to the first cluster holding either point, or fills the first empty
    * cluster, else starts a new one; the pair may link two clusters, which reconCluster later
    * joins.
    */
   private void addPts(int r1, int c1, int r2, int c2) {
      boolean pin1, pin2;
      Point p1 = new Point(c1,r1);
      Point p2 = new Point(c2,r2);
      int nc = clusterArray.size();

      for (int i = 0; i<nc; i++) {
         Cluster tc = (Cluster) clusterArray.elementAt(i);
         if(tc.getNoPoints() == 0) { //empty cluster: just add points
            tc.addPoint(p1);
            tc.addPoint(p2);
            clusterArray.setElementAt(tc, i);
            return;
         }
         pin1 = tc.pointIn(p1);
         pin2 = tc.pointIn(p2);
         // The search stops at the first cluster containing either point, so a second cluster that
         // holds the other point is not updated here.
         if (pin1 && pin2)  return;
         else if (pin1 && !pin2) {
            tc.addPoint(p2);
            clusterArray.setElementAt(tc, i);
            return;
         }
         else if (!pin1 && pin2) {
            tc.addPoint(p1);
            clusterArray.setElementAt(tc, i);
            return;
         }
      }
      Cluster newcluster = new Cluster();
      newcluster.addPoint(p1);
      newcluster.addPoint(p2);
      clusterArray.addElement(newcluster);
   }

   public int getNoClusters() {
      return clusterArray.size();
   }

   public Point getClusterCenter(int i) {
      Cluster tc = (Cluster) clusterArray.elementAt(i);
      return tc.getCenter();
   }

   public int getNoClusterPoints(int i) {
      Cluster tc = (Cluster) clusterArray.elementAt(i);
      return tc.getNoPoints();
   }

   public Point[] getClusterPoints(int i) {
      Cluster tc = (Cluster) clusterArray.elementAt(i);
      int npts = tc.getNoPoints();
      Point clusPoints[] = new Point[npts];
        for (int p = 0; p < npts; p++) {
           // Each point is copied so callers cannot move points inside the cluster.
           clusPoints[p] = new Point(tc.getPoint(p));
      }
      return clusPoints;
   }

   public int getMaxCluster() {
      int nc = clusterArray.size();
      // Returns -1 when there are no clusters; ties go to the lowest index.
      if (nc == 0) return -1;
      int maxPts = 0;
      int npts = 0;
      maxCluster = 0;
      for (int ic=0; ic<nc; ic++) {
         Cluster tc = (Cluster) clusterArray.elementAt(ic);
         npts = tc.getNoPoints();
         if (npts>maxPts) {
            maxPts = npts;
            maxCluster = ic;
         }
      }
      return maxCluster;
   }

   public Rectangle getClusterBox(int ic) {
      Cluster tc = (Cluster) clusterArray.elementAt(ic);
      return tc.getBoundingBox();
   }

  /**
   * Create a BufferedImage from a correlation map cluster.
   * Points not in the map are set to zero.
   * @param clr color, one of red, green, blue, cyan, or yellow.
   * @param clusNo cluster number.
   * @return buffered image.
   */
   public BufferedImage loadMap(Color clr, int clusNo) {

      int[] pixels = new int[cols * rows];
      double scale;
      int pix;
      int i = 0;

      //check scale
      cMax = 0;
      Cluster mc = (Cluster) clusterArray.elementAt(clusNo);
      for  (int p=0; p< mc.getNoPoints(); p++) {
         Point cp = mc.getPoint(p);
         cMax = Math.max(corMap[cp.y][cp.x],cMax);
      }
      // Scale maps the cluster's largest value to 255; if the cluster is empty or its maximum is
      // zero the scale becomes infinite.
      scale = 255 / cMax;
      // Pixels are filled column by column and makeImage gets cols as its row count, so, as on the
      // main window, the image's x runs along the map's rows.
      for (int x = 0; x < cols; x++)
         for (int y = 0; y < rows; y++) {
            if (mc.pointIn(new Point(x,y)))
               pix = Math.max(0, Math.min( 255,
                  (int) (corMap[y][x] * scale) ));
            else  pix = 0;
            // Colors are compared by reference, so only the Color constants match; any other color
            // leaves i unadvanced and the image black.
            if (clr == Color.red) pixels[i++] = 0xff000000 | pix << 16;
            if (clr == Color.green) pixels[i++] = 0xff000000 | pix << 8;
            if (clr == Color.blue) pixels[i++] = 0xff000000 | pix;
            if (clr == Color.yellow) pixels[i++] = 0xff000000 | pix << 16
                  | pix << 8;
            if (clr == Color.cyan) pixels[i++] = 0xff000000 | pix << 8 | pix;
         }
      return RalroRen_2.makeImage(pixels, cols, rows);
   }

   /**
    * Return a spatially modified correlation map containing
    * only values that lie inside the cluster.
    * If clusNo is negative, return the original correlation map.
    * @param clusNo cluster index
    * @return masked correlation map
    */
   public double[][] spatialCorrelation(int clusNo) {
      // The masked map is a copy, so corMap keeps its original values for later calls.
      if(clusNo < 0) return corMap;
      Cluster mc = (Cluster) clusterArray.elementAt(clusNo);
      double[][] spCor = new double[rows][cols];
      for (int x = 0; x < cols; x++)
         for (int y = 0; y < rows; y++) {
            if (mc.pointIn(new Point(x,y)))
               spCor[y][x] = corMap[y][x];
         }
      return spCor;
   }
}
