package lordalin;

import MyMath.LMFitter;
import MyMath.MyMath_2;

import RalroRen.RalroRen_2;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

/** Calculates mean and covariance matrix from a sample. Creates an image from the Mahalanobis distance of each pixel relative to the sample distribution */
public class MahalDist {
    ImageCube ic;
    
    /** Number of samples in training set */
    public int mSamp;
    /** Number of hyper spectral channels */
    public int nBand;
    /** Number of rows in image cube */
    public int rows;
    /** Number of columns in image cube */
    public int cols;
    public double threshold;
    /** Number of wavelength channels selected */
    public int nSel;
    /** Wavelengths selected by user to be used for Mahalanobis Correlation calculation */
    public byte[] wvlSel;
    
    private double[][] covi;
    private double[] mean;
    /** Maximum Mahalanobis Distance */
    public double mahMax;
    /** Minimum Mahalanobis Distance */
    public double mahMin;
    /** Scale factor for converting the Mahalanobis Correlation to 0 to 255 */
    public double scale;
    /** Mahalanobis Correlation array */
    public double[][] mahImage;
    
    /** Training Set definition, calculates mean and covariance matrix for training set */
    public MahalDist(ImageCube imc, Polygon polyf, int nbs, byte[] wbs) {
        Rectangle bb = polyf.getBounds();
        int xf1=(int)bb.getMinX();
        int xf2=(int)bb.getMaxX();
        int yf1=(int)bb.getMinY();
        int yf2=(int)bb.getMaxY();
        ic = imc;
        nBand = ic.bands;
        rows = ic.rows();
        cols = ic.cols();
        nSel = nbs;
        wvlSel = wbs;
        mSamp=0;
        // find number of points in polygon
        for (int r=xf1; r<=xf2; r++) {
            for (int c=yf1; c<=yf2; c++) {
                    if (polyf.contains(r, c))     mSamp++;
            }
        }
        System.out.println("MSamp = "+mSamp+" nBand = "+nSel);

        double[][] samples = new double[nSel][mSamp];
        double[][] dif = new double[nSel][mSamp];
        double[] sum = new double[nSel];
        double[][] cov = new double[nSel][nSel];
        double[][] rhs = new double[nSel][1];

        covi = new double[nSel][nSel];
        mean = new double[nSel];
        mahImage = new double[rows][cols];
        
        long Ctick1 = System.currentTimeMillis();
            
        // create samples
        int i=0;
        for (int r=xf1; r<=xf2; r++) {
                for (int c=yf1; c<=yf2; c++) {
                        // The polygon is tested with r as x and c as y, and the same pair is
                        // passed to getPix as (r, c).
                        if (polyf.contains(r, c)) {
                                int bs = 0;
                                for (int s=0; s<nBand; s++) {
                                        if ( wvlSel[s] == 1 ) {
                                                // Selected bands are packed in ascending band order,
                                                // so wvlSel must hold exactly nSel entries equal to
                                                // 1 within its first nBand entries. Otherwise
                                                // samples is overrun or its last rows stay zero.
                                                samples[bs++][i] = ic.getPix( s, r, c );
                                        }
                                }
                                i++;
                        }
                }
        }
            
        // calculate means
        for (int k=0; k<nSel; k++) {
                sum[k] = 0;
                for (int m=0; m<mSamp; m++) {
                        sum[k] += samples[k][m];
                }
                mean[k] = sum[k]/mSamp;
        }

        // create difference vectors
        for (int k=0; k<nSel; k++) {
                for (int m=0; m<mSamp; m++) {
                        dif[k][m] = samples[k][m]-mean[k];
                }
        }
    
        // create covariance matrix
        for (int k=0; k<nSel; k++) {
                for (int m=0; m<nSel; m++) {
                        cov[k][m] = 0;
                        for (int j=0; j<mSamp; j++) {
                                // Dividing by mSamp-1 gives the sample covariance, so the polygon
                                // must contain at least two pixels; with one pixel every entry
                                // becomes a division by zero.
                                cov[k][m] += dif[k][j]*dif[m][j]/(mSamp-1);
                        }
                }
        }

        // invert covariance matrix
        for (int j=0; j<nSel; j++) {
                for (int k=0; k<nSel;k++) {
                        covi[j][k] = cov[j][k];
                }
        }

//    gaussj inverts the matrix in place
        if (!LMFitter.gaussj(covi, nSel, rhs, 1)) {
                System.out.println("Matrix inversion error: "+LMFitter.nrerror);
        }

//    Check accuracy of inverse matrix
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        double sod=0, sdi=0;
        for (int j=0; j<nSel; j++) {
                for (int m=0; m<nSel; m++) {
                        // sdi accumulates the trace of covi*cov, which should equal nSel for an
                        // exact inverse, for example 3.00 for three bands.
                        sdi += covi[j][m]*cov[m][j];
                }
                for (int k=0; k<nSel; k++) {
                        for (int m=0; m<nSel; m++) {
                                // sod sums every entry of the product, so sod-sdi is the
                                // off-diagonal total and should be near 0.
                                sod += covi[j][m]*cov[m][k];
                        }
                }
        }
        System.out.println("sdi = " +sdi+" sod = "+(sod-sdi));
        long Ctick2 = System.currentTimeMillis();
            
        double eltime = (Ctick2 - Ctick1) / 1000.0;
        System.out.println("Training Time = "+String.valueOf(eltime)+" s");
    } // end of MahalDist constructor

    /** Calculates the Mahalanobis distance of an unknown spectrum from a trained distribution 
     * @param s the spectrum of interest
     */
    public double getMahalanobis( double[] s ) {
            double[] sc = new double[nSel];
            for (int k=0; k<nSel; k++) {
                    sc[k] = 0;
                    for (int b=0; b<nSel; b++) {
                            // This computes sc = d^T * covi, where d is the deviation of s from
                            // the training mean.
                            sc[k] += (s[b]-mean[b])*covi[b][k];
                    }
            }

            double mah = 0;
            for (int k=0; k<nSel; k++) {
                    mah += sc[k]*(s[k]-mean[k]);
            }
            // The return value is ln(sqrt(d^T * covi * d)). For example, mah = 100 gives sqrt 10
            // and about 2.30. A spectrum equal to the mean gives -Infinity.
            return Math.log(Math.sqrt(mah));
    }

    /** Calculates the Mahalanobis distance for all pixels in the cube using the chosen wavelength channels. */
    public double[][] getMahalCor() {
            double[] pix = new double[nSel];
            // These sentinels are replaced by the first pixel, so the extremes come only from the
            // image.
            mahMax = -MyMath_2.LARGE;
            mahMin = MyMath_2.LARGE;
            for (int r=0; r<rows; r++){
                    for (int c=0; c<cols; c++){
                            int bs = 0;
                            for (int b = 0; b<nBand; b++) {
                                    if ( wvlSel[b] == 1 ) {
                                            pix[bs++] = ic.getPix( b, r, c );
                                    }
                            }
                            mahImage[r][c] = getMahalanobis( pix );
                            if (mahImage[r][c] > mahMax) mahMax = mahImage[r][c];
                            if (mahImage[r][c] < mahMin) mahMin = mahImage[r][c];
                    }
            }
            System.out.println("Mahalanobis Max "+mahMax+" Min "+mahMin);
            double max = -MyMath_2.LARGE, min = MyMath_2.LARGE;
            for (int r=0; r<rows; r++){
                    for (int c=0; c<cols; c++){
                            // Dividing by mahMax and subtracting from 1 turns distance into
                            // similarity, so the farthest pixel maps to 0. For example, with
                            // mahMax 4 a value of 2 becomes 0.5.
                            mahImage[r][c] /= mahMax;
                            mahImage[r][c] = 1.0 - mahImage[r][c];
                            if (mahImage[r][c] > max) max = mahImage[r][c];
                            if (mahImage[r][c] < min) min = mahImage[r][c];
                    }
            }
            System.out.println("Image Max "+max+" Min "+min);
            
            // If every pixel has the same value, max-min is 0 and scale becomes infinite.
            scale = 255 / (max-min);
            return (mahImage);
    } 

    /** Creates a buffered image of the Mahalanobis similarity that can be displayed.
     * @param thresh the threshold value for correlation. Correlation values not greater than this value will be filtered out.
     * @return the <code>BufferedImage</code> object containing the Mahalanobis correlation image.
     */
    public BufferedImage makeImage(double thresh) {
            threshold = thresh;
            int px;
            // put display in correct orientation
            int[] data = new int[rows*cols];
            int i=0;
            // Columns form the outer loop, so data is filled column by column, which is the layout
            // passed on to RalroRen_2.makeImage.
            for (int c=0; c<cols; c++){
                    for (int r=0; r<rows; r++){
                            // Pixels at or below the threshold are black. Other values are
                            // multiplied by scale without subtracting min, so the brightest pixel
                            // reaches 255 only when min is 0.
                            if (mahImage[r][c] > threshold)
                                    px = (int) (scale*mahImage[r][c]);
                            else
                                    px = 0;
                            // The same byte goes into the red, green and blue channels with opaque
                            // alpha, giving a grey level. px must stay within 0..255 or it spills
                            // into the neighbouring channels.
                            data[i++] = 0xff000000 | px<<16 | px<<8 | px;
                    }
            }
            BufferedImage bi = RalroRen_2.makeImage(data, rows, cols);
            return bi;
    }

    /** @return the Mahalanobis correlation value of one pixel */
    public double getMahalPix(int r, int c) {
            return (mahImage[r][c]);
    }
}
