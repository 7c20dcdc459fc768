package lordalin;

import MyMath.MyMath_2;

import RalroRen.RalroRen_2;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

// Spectral ID including:
// Mahalanobis, Spectral Angle Mapper, Spatial Combined, Spectral Ratio

public class SpecFilter {
    private ImageCube ic; // Link to selected image cube
    private Vector sdat;  // Plot data for reference spectrum
    private Vector wdat;
    private Vector filter;  // Primary data structure
    private double[] kernel;   // Reference spectral kernel
    private static double[] normref;   // Reference arrays for runtime normalization
    private static String normFile;   // Name of normalization reference file
    private static double[] wvl; // Wavelength array
    public String wvlSelFile;  // file name for wavelength selection mask
    public byte[] wvlSel;   // Wavelength selection mask
    public int nSel;  // number of channels to use
    public int fCol;  // Kernel column index
    public int fRow;  // Kernel row index
    private double[][] colKern; // Kernel spectrum per column, bands X cols
    private int nBands;
    public int w, h;
    public double threshold;   // image segmentation threshold
    public double[][] corMap;  // Correlation map array
    private double cMax, cMin;
    public Color clr;   // color for generated correlation maps
    public boolean kset;   // kernel has been set or loaded
    public boolean krun;   // correlation map currently valid
    public boolean kspat;  // spatially filter correlation maps
    public int clusAlgo;  // selected spatial clustering algorithm
    public Polygon polyTgt, polyFilt;
    public int nPixTgt, nPixNonTgt, nPix;
    public double[] pd, pfa;

    // Mahalanobis distance calculator from the last run
    public MahalDist mah;

    // Band optimization parameters
    public int algBOS=99;
    public double sParmBOS=0.0, pParmBOS=0.0;
    public double threshBOS=0.0;

 //constructor
    public SpecFilter(ImageCube imc) {
      ic = imc;
      nBands = ic.noImages();  // count and display all bands by default
      w = ic.cols();
      h = ic.rows();
      clr = Color.blue;  // color to use for correlation maps
      kset = false;   // initialized state
      krun = false;
      kspat = false;
      threshold = 0.75;
      sdat = new Vector(1);
      wdat = new Vector(1);
      filter = new Vector(1);
      kernel = new double[nBands];
      normref = new double[nBands];
      wvl = new double[nBands];
      wvlSel = new byte[nBands];
      for(int b=0; b<nBands; b++) {
        wvlSel[b] = (byte)1;
        wvl[b] = ic.wavelength(b);
        normref[b] = 1.0;
      }
      nSel = nBands;
      wvlSelFile = "none";
      fCol = 0;
      fRow = 0;
      colKern = new double[nBands][w];
      corMap = new double[h][w];
    } // SpecFilter()


    /**
     * t is not used here; loadMap and the clustering step use the stored threshold field instead.
     */
    public BufferedImage corImage(int algIdx, int fltIdx,
        double s, double p, double t, boolean clusFlag, int clusAlgo) {
      // clusAlgo and kspat are stored before dispatch because each algorithm reads them when it
      // finishes.
      if(clusFlag) kspat = true; else kspat = false;
      this.clusAlgo = clusAlgo;
      switch(algIdx) {
	case 0: return mahalanobis(polyFilt);
	case 1: return spectralAngle();
        case 2: return spectralAngleZM();
        case 3: return diffArea();
        case 4: return zmda();
	case 5: return spectralRatio(s, p);
	case 6: return bandRatio(s, p);
        default: return null;
      }
    } // corImage

    public void setThreshold(double t) {
      threshold = t;
    } // setThreshold


    public double getCorMap(int row, int col) {
      return corMap[row][col];
    }
    /**
     * A value exactly equal to the threshold returns 0, while loadMap keeps it.
     */
    public double getCorMapThresh(int row, int col) {
      if(corMap[row][col] > threshold)
        return corMap[row][col];
      else
        return 0.0;
    }

    public int getFilterCol() {
      return fCol;
    } // getFilterCol
    public int getFilterRow() {
      return fRow;
    } // getFilterRow

    public void setFilter(Polygon polyf) {
      polyFilt = polyf;
      Rectangle bb = polyf.getBounds();
      int xf1 = (int)bb.getMinX();
      int xf2 = (int)bb.getMaxX();
      int yf1 = (int)bb.getMinY();
      int yf2 = (int)bb.getMaxY();
      nPix = 0;
      // Here c walks y and r walks x, matching contains(x, y) and getPix(band, x, y) in this
      // method.
      for(int c=yf1; c<=yf2; c++) {
        for(int r=xf1; r<=xf2; r++) {
	  if(polyf.contains(r, c)) nPix++;
	}
      }
      System.out.println("Kernel nPix = " + nPix);
      for(int b=0; b<nBands; b++) {
        double avgSpec = 0.0;
	for(int c=yf1; c<=yf2; c++) {
          for(int r=xf1; r<=xf2; r++) {
	    if(polyf.contains(r, c)) {
	      avgSpec += ic.getPix(b,r,c) * ic.radScale(b);
	    }
	  }
	}
        // nPix is zero when the polygon encloses no pixel centres, giving NaN or infinite kernel
        // values.
        kernel[b] = avgSpec/nPix;
      }
      // The kernel position is the centre of the bounding box, e.g. x from 10 to 20 gives fCol 15;
      // it need not lie inside the polygon.
      fCol = (xf2+xf1)/2;
      fRow = (yf2+yf1)/2;
      // colKern must be rebuilt after kernel changes, since every correlation method reads
      // colKern, not kernel.
      splineFilter(fCol);
      kset = true;
    } // setFilter

    public Polygon getPoly(float zoom) {
      if(polyFilt == null) return null;
      int npp = polyFilt.npoints;
      Polygon polyZoom = new Polygon();
      for(int p=0; p<npp; p++) {
	polyZoom.addPoint((int)(polyFilt.xpoints[p]*zoom),
                          (int)(polyFilt.ypoints[p]*zoom));
      }
      return polyZoom;
    } // getPoly



   // file methods
    // Read multi-col filter
    public boolean  readFilter(String fileName) {
      int npts =    0;
      double[] wvlFlt = new double[0];
      double[] refFlt = new double[0];
      InputStream f;
      byte[] buf;
      try {
        f = new FileInputStream(fileName);
        int  bs= f.available();
        buf = new byte[bs];
        f .read(buf);
        f .close();
      } catch  (FileNotFoundException e) {
        return false;
      } catch  (IOException e) {
        return false;
      }
      String s = new  String(buf);
      StringTokenizer  datLine = new  StringTokenizer(s, "\n");
      String    line = datLine.nextToken();
      System.out.println(line);  // file descriptor header
      // The first four characters of the header pick the format; a header shorter than four
      // characters throws here.
      if(!line.substring(0,4).equals("Best")) {  // not BOS file
        line = new String(datLine.nextToken());
        StringTokenizer  datItem = new StringTokenizer(line, " ");
        Integer val = new Integer(datItem.nextToken());  // row no
        fRow = val.intValue();
        val = new Integer(datItem.nextToken());  // col no
        fCol = val.intValue();
        // countTokens is taken after the header and row/col lines, so every remaining non-empty
        // line is read as one wavelength/value pair; a trailing blank line is skipped because
        // StringTokenizer drops empty tokens.
        npts = datLine.countTokens();
        wvlFlt = new double[npts];
        refFlt = new double[npts];
        for(int b=0; b<npts; b++) {
          line = datLine.nextToken();
          datItem = new StringTokenizer(line, " ");
          Double dval = new Double(datItem.nextToken());
          wvlFlt[b] = dval.doubleValue();  // wavelength
          dval = new Double(datItem.nextToken());
          refFlt[b] = dval.doubleValue();  // spectral value
        }
      }
      else {   // BOS filter file
        line = new String(datLine.nextToken());  // line 1 for algorithm number
        System.out.println(line);
        StringTokenizer  datItem = new StringTokenizer(line, " ");
        datItem.nextToken();
        Integer val = new Integer(datItem.nextToken().trim());  // algorithm #
        algBOS = val.intValue();
        line = new String(datLine.nextToken());  // line 2 for p parm
        System.out.println(line);
        datItem = new StringTokenizer(line, " ");
        datItem.nextToken();
        datItem.nextToken();
        Double dval = new Double(datItem.nextToken().trim());
        pParmBOS = dval.doubleValue();
        line = new String(datLine.nextToken());  // line 3 for s parm
        System.out.println(line);
        datItem = new StringTokenizer(line, " ");
        datItem.nextToken();
        datItem.nextToken();
        dval = new Double(datItem.nextToken().trim());
        sParmBOS = dval.doubleValue();
        line = new String(datLine.nextToken());  // line 4 for threshold
        System.out.println(line);
        datItem = new StringTokenizer(line, " ");
        datItem.nextToken();
        dval = new Double(datItem.nextToken().trim());
        // The BOS threshold also replaces the live segmentation threshold.
        threshold = threshBOS = dval.doubleValue();
        line = new String(datLine.nextToken());  // skip line 5
        System.out.println(line);
        line = new String(datLine.nextToken());  // line 6
        System.out.println(line);
        datItem = new StringTokenizer(line, " ");
        datItem.nextToken();
        Boolean bval = new Boolean(datItem.nextToken());
        ic.specAvg = bval.booleanValue();  // pixel averaging flag
        val = new Integer(datItem.nextToken().trim());
        ic.nSpecAvg = val.intValue();  // Npts to average
        // The per-band arrays are rebuilt from the cube, so any earlier channel selection or
        // normalization reference is dropped before the file's mask is applied.
        nBands = ic.noImages();  // count and display all bands by default
        kernel = new double[nBands];
        normref = new double[nBands];
        wvl = new double[nBands];
        wvlSel = new byte[nBands];
        for(int b=0; b<nBands; b++) {
          wvlSel[b] = (byte)1;
          wvl[b] = ic.wavelength(b);
          normref[b] = 1.0;
        }
        nSel = nBands;
        wvlSelFile = new String("none");
        colKern = new double[nBands][w];
        line = new String(datLine.nextToken());  // skip line 7
        System.out.println(line);
        line = new String(datLine.nextToken());  // line 8
        System.out.println(line);
        datItem = new StringTokenizer(line, " ");
        val = new Integer(datItem.nextToken().trim());  // row no
        fRow = val.intValue();
        val = new Integer(datItem.nextToken().trim());  // col no
        fCol = val.intValue();
        npts = datLine.countTokens();
        wvlFlt = new double[npts];
        refFlt = new double[npts];
        for(int b=0; b<npts; b++) {
          line = new String(datLine.nextToken());
          datItem = new StringTokenizer(line, " ");
          dval = new Double(datItem.nextToken());
          wvlFlt[b] = dval.doubleValue();  // wavelength
          dval = new Double(datItem.nextToken());
          // The file's mask is written by file row index, so npts must not exceed nBands; rows
          // past npts keep the flag 1 set just above.
          wvlSel[b] = dval.byteValue();  // band select flag
          dval = new Double(datItem.nextToken());
          refFlt[b] = dval.doubleValue();  // spectral value
        }
        // nSel starts at nBands and drops once per zero flag, keeping it equal to the count of
        // selected channels.
        for(int b=0; b<npts; b++) if(wvlSel[b]==(byte)0) nSel--;
      }

    // Interpolate filter spectrum to scene wavelengths
      double[] rdp = new double[npts];
      // LARGE end values are passed for both ends of the spline; the wavelengths read from the
      // file must be increasing for the interpolation to follow them.
      rdp = MyMath_2.initSpline(wvlFlt, refFlt, npts, MyMath_2.LARGE, MyMath_2.LARGE);
      for(int b=0; b<nBands; b++) {
        kernel[b] = MyMath_2.interpSpline(wvlFlt, refFlt, rdp, npts, wvl[b]);
      }
      // The kernel is taken as sampled at actualLambda(b, fCol), the column writeFilter uses.
      splineFilter(fCol);  // interpolate column spectra using BOS kernel
    // Update flags
      kset = true;
      return true;
    } // readFilter


   // Interpolate the kernel spectrum, sampled at the kernel column's
    // wavelengths, onto the wavelengths of every column
    private void splineFilter(int fCol) {
      // Only channels with wvlSel==1 are packed, so nSel must equal the count of 1 flags or the
      // packed arrays overrun or leave trailing zeros.
      double[] tmpRad = new double[nSel];
      double[] tmpWvl = new double[nSel];
      int bs = 0;
      for(int b=0; b<nBands; b++) {
	if(wvlSel[b]==(byte)1)  { // use selected channel only
          tmpRad[bs] = kernel[b];
          tmpWvl[bs++] = ic.actualLambda(b, fCol);
        }
      }
      // rdp is left all zero here rather than taken from initSpline, so each interpSpline call
      // gets zero second derivatives from this array.
      double[] rdp = new double[nSel];
      for(int c=0; c<w; c++) {
        for(int b=0; b<nBands; b++) {
          // Every band of every column is filled, including deselected ones, by interpolating the
          // packed selected samples at that column's own wavelength.
          colKern[b][c] = MyMath_2.interpSpline(tmpWvl, tmpRad, rdp, nSel, ic.actualLambda(b,c));
        }
      }
    } // splineFilter


    // Write single-col filter
    public boolean  writeFilter(String fileName) {
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(2);
      nf.setMinimumFractionDigits(2);
      nf.setGroupingUsed(false);
      NumberFormat n2 = NumberFormat.getInstance();
      n2.setMaximumFractionDigits(6);
      n2.setMinimumFractionDigits(6);
       n2.setGroupingUsed(false);
      String  source = "# "+ic.getFileName()+"\r\n";  // descriptive header
      source += fRow + "  " + fCol + " \r\n";
      for(int b=0; b<nBands; b++) {
// write out actual wavelength at specified col
        source += nf.format(ic.actualLambda(b, fCol))+"  "
            +n2.format(kernel[b]) + " \r\n";
      }
      byte[] buf = source.getBytes();
      OutputStream f0;
      try {
        f0 = new FileOutputStream(fileName);
        f0.write(buf);
        f0.close();
      } catch  (IOException e) {
        return false;
      }
      return true;
    } // writeFilter


    // Write selected wavelengths mask
    public boolean  writeWvlSel(String fileName) {
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(2);
      nf.setMinimumFractionDigits(2);
      nf.setGroupingUsed(false);
      String  source = "# Wavelength selection mask \r\n"; // descriptive header
      for(int b=0; b<nBands; b++)
        source += nf.format(ic.wavelength(b)) + "  " + wvlSel[b] + " \r\n";
      byte[] buf = source.getBytes();
      OutputStream f0;
      try {
        f0 = new FileOutputStream(fileName);
        f0.write(buf);
        f0.close();
      } catch  (IOException e) {
        return false;
      }
      return true;
    } // writeWvlSel


    // Read selected wavelengths mask
    public boolean  readWvlSel(String fileName) {
      InputStream f;
      byte[] buf;
      try {
        f = new FileInputStream(fileName);
        int  bs= f.available();
        buf = new byte[bs];
        f .read(buf);
        f .close();
      } catch  (FileNotFoundException e) {
        return false;
      } catch   (IOException e) {
        return false;
      }
      String s = new  String(buf);
      StringTokenizer  datLine = new  StringTokenizer(s, "\n");
      String    line = datLine.nextToken();
      nSel = nBands;
      for(int b=0; b<nBands; b++) {
	line = datLine.nextToken();
	StringTokenizer  datItem = new StringTokenizer(line, " ");
	datItem.nextToken();
	Integer ival = new Integer(datItem.nextToken()); // band select flag
        wvlSel[b] = ival.byteValue();
        if(wvlSel[b]==(byte)0) nSel--;
      }
      return true;
    } // readWvlSel



    public Vector getFilter(int col) {  // return vector of wdat and sdat containing filter values
      filter.clear();
      wdat.clear();    // Wavelength
      sdat.clear();    // Filter Radiance
      for(int b=0; b<nBands; b++) {
	if(wvlSel[b]==(byte)1)  { // use selected channel only
          wdat.addElement(new Double(ic.actualLambda(b,col)));
          sdat.addElement(new Double(colKern[b][col]));
        }
     }
      filter.addElement(wdat);   // composite vector
      filter.addElement(sdat);
      return filter;
    } // getFilter


  // correlation methods

  /**
   * Mahalanobis image generation method returns correlation map with selected brightness cutoff
   * @param polyF Polygon used for selecting filter pixels
   * @return Buffered full scene image of mahalanobis correlation map
   */
    public BufferedImage mahalanobis(Polygon polyF) {
      // The distance calculator takes the polygon, not the kernel, so polyFilt must be set before
      // running algorithm 0.
      mah = new MahalDist(ic, polyF, nSel, wvlSel);
      mah.threshold = threshold;
      corMap = mah.getMahalCor();
      cMax = -MyMath_2.LARGE;
      cMin = MyMath_2.LARGE;
      for(int r=0; r<h; r++) {
        for(int c=0; c<w; c++) {
          cMax = Math.max(cMax, corMap[r][c]);
          cMin = Math.min(cMin, corMap[r][c]);
        }
      }
      krun = true;
      // Spatial filtering replaces corMap but not cMax, so loadMap scales by the maximum from
      // before filtering.
      if(kspat) {  // filter noise and smooth edges
        SpatialFilter spat = new SpatialFilter(corMap,h,w,fCol,fRow,clusAlgo);
        spat.clusterF(threshold);  // evaluates threshold for spatial cluster
        corMap = spat.spatialCorrelation(spat.getMaxCluster());
      }
      return loadMap();
    } // mahalanobis


    /**
     * Spectral angle correlation generation method
     * Fill corMap array row cols with the cosine of the spectral angle
     * @return Buffered full scene image of spectral angle correlation map
     */

    public BufferedImage spectralAngle() {
      double pixRad = 0;
      cMax = -MyMath_2.LARGE;
      cMin = MyMath_2.LARGE;
      for(int c=0; c<w; c++) {
        double ssqK = 0.0;
        for(int b=0; b<nBands; b++) {
  // Compute kernel euclidean norm
	  ssqK += colKern[b][c]*colKern[b][c]*wvlSel[b];
	}
        for(int r=0; r<h; r++) {
          double ssqR = 0.0;
	  corMap[r][c] = 0.0;
          for(int b=0; b<nBands; b++) {
	    pixRad = ic.getPix(b,r,c)*ic.radScale(b)*wvlSel[b];   // Pixel spectrum
	    ssqR += pixRad * pixRad;
	    corMap[r][c] += colKern[b][c] * pixRad; // compute dot product
          }
          // A pixel with no energy in the selected channels scores 0; a zero kernel norm still
          // gives NaN or infinity.
          if(ssqR <= 0.0) corMap[r][c] = 0.0;
          else corMap[r][c] /= Math.sqrt(ssqR*ssqK);         // normalize old cor value with sqrt of saved terms
          cMax = Math.max(cMax, corMap[r][c]);
          cMin = Math.min(cMin, corMap[r][c]);
        }
      }
      System.out.println("max = " + cMax + ", min = " + cMin);
      krun = true;
      if(kspat) {  // filter noise and smooth edges
        SpatialFilter spat = new SpatialFilter(corMap,h,w,fCol,fRow,clusAlgo);
        spat.clusterF(threshold);  // evaluates threshold for spatial cluster
        corMap = spat.spatialCorrelation(spat.getMaxCluster());
      }
      return loadMap();
    } // spectralAngle



  /**
   * Zero-mean spectral angle correlation generation method
   * Fill corMap array row cols with the cosine of the angle between mean-subtracted spectra
   * @return Buffered full scene image of spectral angle correlation map
   */

    public BufferedImage spectralAngleZM() {
      double pixRad = 0.0;
      double pixZM;
      double krnMean;
      double pixMean;
      double[] kernZM = new double[nBands];
      cMax = -MyMath_2.LARGE;
      cMin = MyMath_2.LARGE;
      for(int c=0; c<w; c++) {
        krnMean = 0.0;
	for(int b=0; b<nBands; b++) krnMean += colKern[b][c]*wvlSel[b];
	// Dividing by nSel, not nBands, makes this the mean over selected channels only; nSel of 0
	// gives NaN.
	krnMean /= nSel;
        double ssqK = 0.0;
        for(int b=0; b<nBands; b++) {
  // Compute kernel euclidean norm
          pixZM = colKern[b][c] - krnMean;  // mean-difference scaled pixel
          kernZM[b] = pixZM * wvlSel[b];
	  ssqK += kernZM[b]*kernZM[b];
	}
        for(int r=0; r<h; r++) {   // find mean
	  pixMean = 0.0;
          for(int b=0; b<nBands; b++) pixMean += ic.getPix(b,r,c)*ic.radScale(b)*wvlSel[b];
	  pixMean /= nSel;
	  corMap[r][c] = 0.0;

          double ssqR = 0.0;
          for(int b=0; b<nBands; b++) {
	    // The mean is subtracted from every band and then masked, so deselected bands add nothing
	    // to the norm or dot product.
	    pixRad = ic.getPix(b,r,c)*ic.radScale(b);   // Pixel spectrum
            pixZM = pixRad - pixMean;  // mean-difference scaled pixel
            pixZM *= wvlSel[b];  // channel select
	    ssqR += pixZM*pixZM;   // magnitude of spectral, normalized to mean
	    corMap[r][c] += kernZM[b] * pixZM;
          }
          if(ssqR <= 0.0) corMap[r][c] = 0.0;
          else corMap[r][c] /= Math.sqrt(ssqR*ssqK);         // normalize old cor value with sqrt of saved terms
          cMax = Math.max(cMax, corMap[r][c]);
          cMin = Math.min(cMin, corMap[r][c]);
        }
      }
      System.out.println("max = " + cMax + ", min = " + cMin);
      krun = true;
      if(kspat) {  // filter noise and smooth edges
        SpatialFilter spat = new SpatialFilter(corMap,h,w,fCol,fRow,clusAlgo);
        spat.clusterF(threshold);  // evaluates threshold for spatial cluster
        corMap = spat.spatialCorrelation(spat.getMaxCluster());
      }
      return loadMap();
    } // spectralAngleZM



/**
  * Spectral Difference Area correlation generation method
  * Fill corMap array row cols with 1 - squared difference of unit-normalized spectra
  * @return Buffered full scene image of spectral area difference correlation map
*/

   public BufferedImage diffArea() {
     double pixRad = 0.0;
     double[] kernDA = new double[nBands];
     cMax = -MyMath_2.LARGE;
     cMin = MyMath_2.LARGE;
     for(int c=0; c<w; c++) {
       double ssqK = 0.0;   // Compute kernel euclidean norm
       for(int b=0; b<nBands; b++) ssqK += colKern[b][c]*colKern[b][c]*wvlSel[b];
       ssqK = Math.sqrt(ssqK);
       // The kernel is scaled to unit length, so a zero kernel norm fills kernDA with NaN.
       for(int b=0; b<nBands; b++) kernDA[b] = colKern[b][c]*wvlSel[b]/ssqK; // unit normal
       for(int r=0; r<h; r++) { // row
         double ssqR = 0.0;
         for(int b=0; b<nBands; b++) {  // compute normalizing euclidean norm
           pixRad = ic.getPix(b,r,c)*ic.radScale(b)*wvlSel[b]; // Pixel spectrum
           ssqR += pixRad * pixRad;
	 }
	 ssqR = Math.sqrt(ssqR);
	 corMap[r][c] = 0.0;

         for(int b=0; b<nBands; b++) {  // bands
	   if(ssqR <= 0.0) pixRad = 0.0;
	   else pixRad = ic.getPix(b,r,c)*ic.radScale(b)*wvlSel[b]/ssqR; // Pixel spectrum
           pixRad -= kernDA[b];  // unit-normal difference
           corMap[r][c] += pixRad*pixRad;
         }
         // For two unit vectors the squared difference is 2 - 2cos, so this equals 2cos - 1 and
         // ranges from -1 to 1; a zero pixel gives 0.
         corMap[r][c] = 1.0-corMap[r][c]; // correlation with unit normalization
         cMax = Math.max(cMax, corMap[r][c]);
         cMin = Math.min(cMin, corMap[r][c]);
       }
     }
     System.out.println("max = " + cMax + ", min = " + cMin);
     krun = true;
     if(kspat) {  // filter noise and smooth edges
       SpatialFilter spat = new SpatialFilter(corMap,h,w,fCol,fRow,clusAlgo);
       spat.clusterF(threshold);  // evaluates threshold for spatial cluster
       corMap = spat.spatialCorrelation(spat.getMaxCluster());
     }
     return loadMap();
   } // diffArea


/**
  * ZMDA (zero-mean difference area) correlation generation method
  * Fill corMap array row cols with 1 - distance of unit-normalized mean-subtracted spectra
  * @return Buffered full scene image of spectral zscore-mean difference area correlation map
*/

   public BufferedImage zmda() {
     double pixRad = 0.0;
     double scoreZ;  // z-score
     double pixMean;
     double krnMean;  // mean of kernel
     double[] kernZM = new double[nBands];  // zscore
     cMax = -MyMath_2.LARGE;
     cMin = MyMath_2.LARGE;
     for(int c=0; c<w; c++) {
       krnMean = 0.0;   // calculate kernel mean
       for(int b=0; b<nBands; b++) krnMean += colKern[b][c]*wvlSel[b];
       krnMean /= nSel;
       double ssqK = 0.0;   // Compute kernel euclidean norm
       for(int b=0; b<nBands; b++) {
	 scoreZ = colKern[b][c] - krnMean;
	 ssqK += scoreZ*scoreZ*wvlSel[b];
       }
       ssqK = Math.sqrt(ssqK);
       for(int b=0; b<nBands; b++) kernZM[b] = (colKern[b][c] - krnMean)*wvlSel[b]/ssqK; // unit peak zscore
       for(int r=0; r<h; r++) { // row
         pixMean = 0.0;
         for(int b=0; b<nBands; b++)   // get mean from current pixel
	     pixMean += ic.getPix(b,r,c)*ic.radScale(b)*wvlSel[b]; // Pixel spectrum
         pixMean /= nSel;
         double ssqR = 0.0;
         for(int b=0; b<nBands; b++) {  // compute normalizing euclidean norm
           pixRad = ic.getPix(b,r,c)*ic.radScale(b); // Pixel spectrum
           ssqR += (pixRad-pixMean)*(pixRad-pixMean)*wvlSel[b];
	 }
	 ssqR = Math.sqrt(ssqR);
	 corMap[r][c] = 0.0;
         for(int b=0; b<nBands; b++) {  // bands
	   if(ssqR <= 0.0) pixRad = 0.0;
	   else pixRad = (ic.getPix(b,r,c)*ic.radScale(b)-pixMean)/ssqR; // Unit peak z-score
           pixRad -= kernZM[b];  // unit-normal difference
           corMap[r][c] += pixRad*pixRad*wvlSel[b];
         }
         // Both spectra are unit length after mean removal, so the distance is between 0 and 2 and
         // the score ranges from -1 to 1.
         corMap[r][c] = 1.0-Math.sqrt(corMap[r][c]); // correlation with unit normalization
         cMax = Math.max(cMax, corMap[r][c]);
         cMin = Math.min(cMin, corMap[r][c]);
       }
     }
     System.out.println("max = " + cMax + ", min = " + cMin);
     krun = true;
     if(kspat) {  // filter noise and smooth edges
       SpatialFilter spat = new SpatialFilter(corMap,h,w,fCol,fRow,clusAlgo);
       spat.clusterF(threshold);  // evaluates threshold for spatial cluster
       corMap = spat.spatialCorrelation(spat.getMaxCluster());
     }
     return loadMap();
   } // zmda


/**
   * Spectral ratio correlation method
   * Fill corMap array row cols with spectral intensity ratioing method
   * @return Buffered full scene image of spectral ratio correlation map
   */

    public BufferedImage spectralRatio(double s, double p) {
      double pixRat;
      double avgRat;
      cMax = -MyMath_2.LARGE;
      cMin = MyMath_2.LARGE;
      System.out.println("Spectral ratio: s = " + s + ", p = " + p);
      for(int r=0; r<h; r++) {
        for(int c=0; c<w; c++) {
          avgRat = 0.0;
          for(int b=0; b<nBands; b++) {
        // compute average ratio
	    pixRat = ic.getPix(b,r,c)*ic.radScale(b)*wvlSel[b];  // Spectrum at current pixel
	    // The ratio is taken in every band and masked in the numerator only, so a zero colKern
	    // value in any band divides by zero.
	    avgRat += pixRat/colKern[b][c];
          }
          avgRat /= nSel;
          corMap[r][c] = 0.0;
          for(int b=0; b<nBands; b++) {
          // compute sigma ratio
            pixRat = ic.getPix(b,r,c)*ic.radScale(b);
            // Deselected bands are zeroed by the multiplier after the power, so their ratios still
            // take part in the computation.
            corMap[r][c] += wvlSel[b]*Math.pow(Math.abs(pixRat/colKern[b][c] - avgRat),p); // p = order of summand
          }
          // With s = 1, p = 2 and ratios 1.1 and 0.9 the spread is 0.01 + 0.01 and the score is
          // 0.98.
          corMap[r][c] = 1.0 - s*corMap[r][c];  // 1 - difference due to brightness peaking attribute (s = scale)
          cMax = Math.max(cMax, corMap[r][c]);
          cMin = Math.min(cMin, corMap[r][c]);
        }
      }
      System.out.println("max = " + cMax + ", min = " + cMin);
      krun = true;
      if(kspat) {  // filter noise and smooth edges
        SpatialFilter spat = new SpatialFilter(corMap,h,w,fCol,fRow,clusAlgo);
        spat.clusterF(threshold);  // evaluates threshold for spatial cluster
        corMap = spat.spatialCorrelation(spat.getMaxCluster());
      }
      return loadMap();
    } // spectralRatio



    public BufferedImage bandRatio(double band1, double band2) {
      int b1=0, b2=0;
      cMax = -MyMath_2.LARGE;
      cMin = MyMath_2.LARGE;
// Search for channels of interest
      for(int b=0; b<nBands; b++) {
        // A band matches when the requested wavelength lies within half the dispersion of its
        // centre; later bands win on overlap, and no match leaves band 0.
        double wl1 = ic.lambda[b] - ic.spCal.getDisp1()/2.0;
        double wl2 = ic.lambda[b] + ic.spCal.getDisp1()/2.0;
	if(band1>=wl1 && band1<=wl2) b1 = b;
	if(band2>=wl1 && band2<=wl2) b2 = b;
      }
      System.out.println("Band ratio (b1/b2): b1 = " + band1 + "/" + b1 + ", b2 = " + band2 + "/" + b2);
      for(int r=0; r<h; r++) {
        for(int c=0; c<w; c++) {
          corMap[r][c] = ic.getPix(b1,r,c)*ic.radScale(b1)/(ic.getPix(b2,r,c)*ic.radScale(b2));
          cMax = Math.max(cMax, corMap[r][c]);
          cMin = Math.min(cMin, corMap[r][c]);
 	}
      }
      System.out.println("max = " + cMax + ", min = " + cMin);
      // A flat ratio map makes cMax equal cMin and the scale infinite.
      double scale = 1.0/(cMax-cMin);
      for(int r=0; r<h; r++) {
        for(int c=0; c<w; c++) {
          corMap[r][c] = scale*(corMap[r][c]-cMin);   // Normalize to fall in [0,1]
        }
      }
      krun = true;
      if(kspat) {  // filter noise and smooth edges
        SpatialFilter spat = new SpatialFilter(corMap,h,w,fCol,fRow,clusAlgo);
        spat.clusterF(threshold);  // evaluates threshold for spatial cluster
        corMap = spat.spatialCorrelation(spat.getMaxCluster());
      }
      return loadMap();
   } // bandRatio


    public void normalize() {
      double pixRad = 0.0;
      double max = 1.0;
      System.out.println("max = " + max);
      double maxRad = -MyMath_2.LARGE, minRad = MyMath_2.LARGE;

 // Divide each pixel by the kernel spectrum scaled by the normalization reference

      for(int x=0; x<w; x++) {
	for(int y=0; y<h; y++) {
	  for(int b=0; b<nBands; b++) {
            pixRad = ic.getPix(b,y,x)*ic.radScale(b);   // convert from digital to scaled units
	    if(colKern[b][x]<= 0.0) pixRad = 0.0; // normalize pixel radiance
	    else pixRad = pixRad/(colKern[b][x]/normref[b]);
	    // max is fixed at 1.0, so a pixel equal to the kernel maps to 4095.
	    pixRad *= 4095.0/max;  // normalize to 12 bits and apply brightness normalization
	    ic.putPix(b, y, x, pixRad);  // save normalized scene image
            maxRad = Math.max(maxRad, pixRad);
            minRad = Math.min(minRad, pixRad);
          }
 	}
      }
      // The offset and calibration are cleared so later getPix reads the normalized values
      // directly.
      ic.clrOffset();
      ic.clearCal();  // clear brightness calibration
// All channels have identical scale values now
      for(int b=0; b<nBands; b++) ic.setScale(b, 0.0002441F);
      ic.putMaxRad(maxRad/4096.);  // adjust visible max level
      System.out.println("Normalized max = "+maxRad/4096.0+", min " + minRad/4096.0);
      return;
    } // normalize


    /**
     * Spectral map loading method
     * Load correlation map with scaling factor for brightness range enhancement of display
     * Colors the pixels based upon set color mask
     * @return Buffered full scene image of selected correlation map
     */

    public BufferedImage loadMap() {
      int[] pixels = new int[w * h];
      int pix;
      // Scaling by cMax maps the largest score to 255; cMax of zero or below gives an infinite or
      // negative scale, and clamping then yields 0 or 255.
      double scale = 255.0/cMax;
      int i = 0;
      for(int x=0; x<w; x++) {
	for(int y=0; y<h; y++) {
          // Cells are written x outer and y inner, so pixels is column-major; makeImage must
          // expect that order.
          if(corMap[y][x]<threshold) pix = 0;  //  Filter out below threshold cor val
          else pix = Math.max(0, Math.min(0xff, (int)(corMap[y][x] * scale)));  // saturates above displayable
// Pixel value 0xffrrggbb
	  if(clr == Color.red)    pixels[i++] = 0xff000000 | (pix << 16);
	  if(clr == Color.green)  pixels[i++] = 0xff000000 | (pix << 8);
	  if(clr == Color.blue)   pixels[i++] = 0xff000000 | pix;
	  if(clr == Color.yellow) pixels[i++] = 0xff000000 | (pix << 16) | (pix << 8);
	} // y loop
      }  // x loop
      return RalroRen_2.makeImage(pixels, w, h);  // build and return correlation image
    } // loadMap

    public int getNoBands() {
      return nBands;
    } // getNoBands


    public int getSelBands() {
      return nSel;
    } // getSelBands

    public byte getWvlSel(int b) {
      return wvlSel[b];
    } // getWvlSel

    public double getWavelength(int b) {
      return wvl[b];
    } // getWavelength

    /**
     * nSel is kept equal to the count of 1 flags; a flag other than 0 or 1 is set to 1 and counted
     * as a new channel.
     */
    public void toggleWavelength(int b) {
      if(wvlSel[b]==(byte)1) {
	wvlSel[b] = (byte)0;
        nSel--; // one channel fewer in use
      }
      else {
	wvlSel[b] = (byte)1;
        nSel++;  // one more channel in use
      }
    } // toggleWavelength


  // Set the target mask polygon and count its pixels
    public void setMask(Polygon poly) {
      polyTgt = poly;
      Rectangle bb = polyTgt.getBounds();
      int xf1 = (int)bb.getMinX();
      int xf2 = (int)bb.getMaxX();
      int yf1 = (int)bb.getMinY();
      int yf2 = (int)bb.getMaxY();
      nPixTgt = 0;
      for(int c=yf1; c<=yf2; c++) {
        for(int r=xf1; r<=xf2; r++) {
	  if(polyTgt.contains(r, c)) {
	    nPixTgt++;
	  }
	}
      }
      System.out.println("#Tgt Pix = " + nPixTgt);
    } // setMask



    /**
     * t is a percentage of miss, so t = 10 counts pixels scoring at least 0.9.
     */
    public double getScore(double t) {  // Return Pd/(1+Pfa) score for threshold t in percent
      if(polyTgt == null) return 0.0;
      double pdScore = 0.0, pfaScore = 0.0;
      for(int x=0; x<w; x++) {
        for(int y=0; y<h; y++) {
          if(corMap[y][x] >= (1.0-t/100.0)) {  // count threshold crossings
	    // contains takes the map row first, as setMask counts nPixTgt, since a polygon's x runs
	    // along the map's rows on the main window.
	    if(polyTgt.contains(y,x)) pdScore += 1.0;
            else pfaScore += 1.0;
	  }
	}
      }
      nPixNonTgt = w*h-nPixTgt;
      // nPixTgt of zero gives NaN or infinity for the detection rate.
      pdScore /= nPixTgt;
      pfaScore /= nPixNonTgt;
      double score = pdScore/(1.0+pfaScore);  // composite performance metric
      return score;
    } // getScore


    public Vector getROC() {  // Return ROC arrays for current cor map
      if(polyTgt == null) return null;
      pd = new double[101];
      pfa = new double[101];
      // pd and pfa are rebuilt each call, since counts accumulate with +=.
      for(int t=0; t<=100; t++) {
        for(int x=0; x<w; x++) {
          for(int y=0; y<h; y++) {
            if(corMap[y][x] >= (1.0-t/100.0)) {  // count threshold crossings
	      if(polyTgt.contains(y,x)) pd[t] += 1.0;
              else pfa[t] += 1.0;
  	    }
	  }
        }
      }
      nPixNonTgt = w*h-nPixTgt;
      for(int t=0; t<=100; t++) {   // normalize
        pd[t] /= nPixTgt;
        pfa[t] /= nPixNonTgt;
        System.out.println("t= " + t + "; " + pd[t]/(1.0+pfa[t]));
      }  // Build vector of Pfa, Pd vectors
      filter.clear();
      wdat.clear();
      sdat.clear();
      // The shared filter vectors are reused, so a Vector earlier returned by getFilter now holds
      // ROC data.
      for(int t=0; t<=100; t++) {
        wdat.addElement(new Double(pfa[t]));
        sdat.addElement(new Double(pd[t]));
      }
      filter.addElement(wdat);
      filter.addElement(sdat);
      return filter;
    } // getROC

    public boolean writeROC(String fname) {  // Write ROC arrays for current cor map
      if(pd == null) return false;
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(6);
      nf.setMinimumFractionDigits(6);
      String source = "# "+ic.getFileName()+"\r\n";  // header line
      // Non-target then target counts, as left by the last getScore or getROC.
      source += " "+nPixNonTgt+"  "+nPixTgt+" \r\n";  // 2 numbers on line
      for(int t=0; t<=100; t++) {
        source += nf.format(pfa[t]) + "  " + nf.format(pd[t]) + " \r\n";
      }
      byte[] buf = source.getBytes();
      OutputStream f0;
      try {
        f0 = new FileOutputStream(fname);
        f0.write(buf);
        f0.close();
      } catch  (IOException e) {
        return false;
      }
      return true;
    } // writeROC



    public boolean writeTgtMask(String fname) {
      if(polyTgt == null) return false;
      int npts = polyTgt.npoints;
      int[] xpts = polyTgt.xpoints;
      int[] ypts = polyTgt.ypoints;
      String source = "# "+ic.getFileName()+"\r\n";  // header line
      source += " "+npts+" \r\n";  // 1 number on line
      for(int i=0; i<npts; i++) {
        source += " "+xpts[i]+"  "+ypts[i] + " \r\n";
      }
      byte[] buf = source.getBytes();
      OutputStream f0;
      try {
        f0 = new FileOutputStream(fname);
        f0.write(buf);
        f0.close();
      } catch  (IOException e) {
        return false;
      }
      return true;
    } // writeTgtMask



    public boolean readTgtMask(String fname) {
      InputStream f;
      byte[] buf;
      try {  // Read entire file image into memory
        f = new FileInputStream(fname);
        // available() is used as the file length and a single read is assumed to fill the buffer.
        int  bs= f.available();
        buf = new byte[bs];
        f .read(buf);
        f .close();
      } catch  (FileNotFoundException e) {
        return false;
      } catch (IOException e) {
        return false;
      }
      String s = new  String(buf);
      StringTokenizer  datLine = new  StringTokenizer(s, "\n");
      String    line = datLine.nextToken();
      System.out.println(line);  // file descriptor header
      line = datLine.nextToken();
      StringTokenizer  datItem = new StringTokenizer(line, " ");
      Integer val = new Integer(datItem.nextToken());
      int npts = val.intValue();
      polyTgt = new Polygon();
      int xpt=0, ypt=0;
      for(int p=0; p<npts; p++) {
        line = datLine.nextToken();
        datItem = new StringTokenizer(line, " ");
        val = new Integer(datItem.nextToken());
        xpt = val.intValue();
        val = new Integer(datItem.nextToken());
        ypt = val.intValue();
        polyTgt.addPoint(xpt,ypt);
      }
      Rectangle bb = polyTgt.getBounds();
      int xf1 = (int)bb.getMinX();
      int xf2 = (int)bb.getMaxX();
      int yf1 = (int)bb.getMinY();
      int yf2 = (int)bb.getMaxY();
      nPixTgt = 0;
      for(int c=yf1; c<=yf2; c++) {
        for(int r=xf1; r<=xf2; r++) {
	  if(polyTgt.contains(r, c)) {
	    nPixTgt++;
	  }
	}
      }
      System.out.println("#Tgt Pix = " + nPixTgt);
      return true;
    } // readTgtMask

    public boolean readFilterMask(String fname) {
      InputStream f;
      byte[] buf;
      try {  // Read entire file image into memory
        f = new FileInputStream(fname);
        int  bs= f.available();
        buf = new byte[bs];
        f .read(buf);
        f .close();
      } catch  (FileNotFoundException e) {
        return false;
      } catch (IOException e) {
        return false;
      }
      String s = new  String(buf);
      StringTokenizer  datLine = new  StringTokenizer(s, "\n");
      String    line = datLine.nextToken();
      System.out.println(line);  // file descriptor header
      line = datLine.nextToken();
      StringTokenizer  datItem = new StringTokenizer(line, " ");
      Integer val = new Integer(datItem.nextToken());
      int npts = val.intValue();
      polyFilt = new Polygon();
      int xpt=0, ypt=0;
      for(int p=0; p<npts; p++) {
        line = datLine.nextToken();
        datItem = new StringTokenizer(line, " ");
        val = new Integer(datItem.nextToken());
        xpt = val.intValue();
        val = new Integer(datItem.nextToken());
        ypt = val.intValue();
        polyFilt.addPoint(xpt,ypt);
      }
      // Reading the polygon also rebuilds the kernel and column spectra from the current image.
      setFilter(polyFilt);
      return true;
    } // readFilterMask


      // Read normalization signature for correction of bright sources
        public boolean  getNormRef(String fname) {
          normFile = fname;
          InputStream f;
          byte[] buf;
          try {  // Read entire file image into memory
            f = new FileInputStream(fname);
            int  bs= f.available();
            buf = new byte[bs];
            f .read(buf);
            f .close();
          } catch  (FileNotFoundException e) {
            return false;
          } catch (IOException e) {
            return false;
          }
          String s = new  String(buf);
          StringTokenizer  datLine = new  StringTokenizer(s, "\n");
          String    line = datLine.nextToken();
          System.out.println(line);  // file descriptor header
          line = datLine.nextToken();
          StringTokenizer  datItem = new StringTokenizer(line, " ");
          Integer val = new Integer(datItem.nextToken());
          int npts = val.intValue();
          double[] wvlNrm = new double[npts];
          double[] refNrm = new double[npts];
          for(int b=0; b<npts; b++) {  // read data file into arrays
            line = datLine.nextToken();
            datItem = new StringTokenizer(line, " ");
            Double dval = new Double(datItem.nextToken());
            wvlNrm[b] = dval.doubleValue();  // wavelength
            dval = new Double(datItem.nextToken());
            refNrm[b] = dval.doubleValue();  // spectral value
          }
          // see if in nm or microns
          if(wvlNrm[0] <= 300.0) { // arbitrary cutoff for microns
            for(int b=0; b<npts; b++) {  // convert to nm
              wvlNrm[b] *= 1000.0;
              refNrm[b] /= 100.0;   // fraction from percentage
            }
          }
        // Interpolate reference spectrum to scene wavelengths
          double[] rdp = new double[npts];
          rdp = MyMath_2.initSpline(wvlNrm, refNrm, npts, MyMath_2.LARGE, MyMath_2.LARGE);
          for(int b=0; b<nBands; b++) {  // Interpolate normal reflectance to match scene wvl
            // normref is static, so a reference read here applies to every SpecFilter instance.
            normref[b] = MyMath_2.interpSpline(wvlNrm, refNrm, rdp, npts, wvl[b]);
          }
          System.out.println("Normalization reflectance read from: " + fname);
          return true;
        } // getNormRef



    // Write filter normalization
        public boolean  writeNormRef(String fileName) {
          NumberFormat nf = NumberFormat.getInstance();
          nf.setMaximumFractionDigits(2);
          nf.setMinimumFractionDigits(2);
          nf.setGroupingUsed(false);
          NumberFormat n2 = NumberFormat.getInstance();
          n2.setMaximumFractionDigits(6);
          n2.setMinimumFractionDigits(6);
           n2.setGroupingUsed(false);
          // The kernel, not normref, is written, in the format getNormRef reads back.
          String  source = "#NormReflectance derived from "+ic.getFileName()+"\r\n";  // descriptive header
          source += "  " + nBands + " \r\n";
          for(int b=0; b<nBands; b++) {
    // write out
            source += nf.format(ic.wavelength(b))+"  "
                +n2.format(kernel[b]) + " \r\n";
          }
          byte[] buf = source.getBytes();
          OutputStream f0;
          try {
            f0 = new FileOutputStream(fileName);
            f0.write(buf);
            f0.close();
          } catch  (IOException e) {
            return false;
          }
          return true;
	}



} // class Specfilter
