/*
 * Holds one spectral image cube as 16-bit counts in pixData[band][row][col], together with a
 * per-band, per-column dark offset, a per-pixel cal factor, per-band imageScale and xGain, and an
 * optional irradiance divisor. loadCube checks the file's leading text and hands off to
 * read710Cube or readFloatCube. Those readers allocate every array, reset the subcube bounds and
 * call setRGBFilters, so they must run before any other method. getPix applies the corrections,
 * optionally averaging nSpecAvg adjacent bands. The spectra, band and colour images, XYZ values
 * and the cube, float and text exports all build on getPix multiplied by imageScale.
 */
package lordalin;

import MyMath.Endian;
import MyMath.MyMath_2;
import MyMath.SVD;

import RalroRen.RalroRen_2;

import corejava.Format;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;


public class ImageCube
{

	// File Groups
	private String fileName;
	/**
	 * getSavedCal opens path + calFile by plain string concatenation, so path must already end
	 * with a separator, or be empty for a relative name.
	 */
	public String path;
	/**
	 * Cal, dark and light file names start as "none" and are copied into the header by saveCube,
	 * so a reloaded calibrated cube can find its cal frame again.
	 */
	private String calFile;
	private String drkFile;
	private String lightFile;
	public String calFileDef;
	public String drkFileDef;
	public String calFilePath;
	public String drkFilePath;
	public float intTimeImageDef;

	// Input Cube parameters
	public ImageHeader header;
	public int bands;
	public int rows;
	public int cols;
	/**
	 * Number of 16-bit samples in one stored file row, across all bands: bands * cols. saveCube
	 * writes 2 * image bytes per row and getSavedCal reads 4 * image bytes per row.
	 */
	public int image;
	/**
	 * Only set from the header of a calibrated 710 cube.
	 */
	public float intT;
	public int lens;
	public float frmT;
	public float fNo;
	public float gain;
	/**
	 * Nominal band wavelengths from the quadratic disp0 + b*disp1 + b*b*disp2; for example disp0 =
	 * 400, disp1 = 2, disp2 = 0.001 gives 400 + 20 + 0.1 = 420.1 at b = 10.
	 */
	public double[] lambda;
	/**
	 * Converts corrected counts from getPix into radiance; each caller multiplies by it, because
	 * getPix does not.
	 */
	public float[] imageScale;
	public short[][][] pixData;
	/**
	 * Dark counts per band and column, subtracted from every row in getPix; all zero until a
	 * calibrated 710 cube or setOffset fills them.
	 */
	public short[][] offset;
	/**
	 * Per-pixel multiplier, set to 1.0 by both readers and replaced by getSavedCal or setCal.
	 */
	public float[][][] cal;
	/**
	 * Largest imageScale * getPix value seen while a reader scans the cube.
	 */
	public double maxRad;
	/**
	 * Per band and column divisor used by getPix only while irradFlag is true; both readers and
	 * clrIrrad fill it with 1.0.
	 */
	public float[][] irrad;
	/**
	 * Per-band reference reflectance that setIrrad divides into the irradiance; defaults to 0.98.
	 */
	public float[] normRef;
	public boolean irradFlag;
	public int pngCount;
	public int bmpCount;
	/**
	 * Per-band multiplier applied in getPix; reset to 1.0 on load and by resetXGain, and
	 * interpolated by getXGain.
	 */
	public float[] xGain;
	/**
	 * The subcube bounds are half-open. Both readers reset them to the full cube;
	 * saveFloatCube reads and changes them.
	 */
	public int rStart;      // subcube endpoints
	public int rStop;       // ">= rStart && < rStop"
	public int cStart;      // ">= cStart && < cStop"
	public int cStop;
	public int bStart;
	public int bStop;
	/**
	 * Number of output bands in the subcube, bStop - bStart.
	 */
	public int avbands;

	/**
	 * Supplies the dispersion coefficients for lambda and the per-column wavelength used by
	 * actualLambda.
	 */
	WvlCal spCal;
	/**
	 * With specAvg set, band index b in getPix, wavelength and actualLambda stands for raw bands
	 * b*nSpecAvg up to (b+1)*nSpecAvg - 1, and noImages shrinks to match.
	 */
	public boolean specAvg = false;
	public int nSpecAvg = 1;

	/**
	 * Size of the header block that precedes the data in both cube formats; the ENVI header
	 * written by saveFloatCube gives the same 32768 as its header offset.
	 */
	public static final int HEAD_MIDIS = 32768;
	public int COLS_710 = 520;
	public int ROWS_710 = 696;
	public int BANDS_710 = 128;
	/**
	 * Switches getRGBImage to the IR false-colour mapping and normFactorIR, and skips its colour
	 * matrix.
	 */
	public boolean rgbIR;

	// Arrays for Conversion to XYZ space
	private double[] xint;
	/**
	 * Filter and illuminant values spline-interpolated at each band's wavelength by setRGBFilters,
	 * indexed like the bands.
	 */
	private double[] yint;
	private double[] zint;
	private double[] firint;
	/**
	 * Simpson-weighted sum of imageScale * y over the bands, used as the divisor for visible RGB.
	 */
	private double normFactor;
	/**
	 * Largest of the weighted x, y and z sums, used as the divisor when rgbIR is set.
	 */
	private double normFactorIR;
	private double[] aint;
	private double[] cint;
	private double[] d50int;
	private double[] d55int;
    private double[] d65int;
	private double[] d75int;
	public double[] photoInt;

	// Spline Interpolation Arrays
	private final static int nt = 80;
	private final static double[] wlt = {
	    385.0, 390.0, 395.0, 400.0, 405.0, 410.0, 415.0, 420.0, 425.0, 430.0,
		435.0, 440.0, 445.0, 450.0, 455.0, 460.0, 465.0, 470.0, 475.0, 480.0,
		485.0, 490.0, 495.0, 500.0, 505.0, 510.0, 515.0, 520.0, 525.0, 530.0,
		535.0, 540.0, 545.0, 550.0, 555.0, 560.0, 565.0, 570.0, 575.0, 580.0,
		585.0, 590.0, 595.0, 600.0, 605.0, 610.0, 615.0, 620.0, 625.0, 630.0,
		635.0, 640.0, 645.0, 650.0, 655.0, 660.0, 665.0, 670.0, 675.0, 680.0,
		685.0, 690.0, 695.0, 700.0, 705.0, 710.0, 715.0, 720.0, 725.0, 730.0,
		735.0, 740.0, 745.0, 750.0, 755.0, 760.0, 765.0, 770.0, 775.0, 780.0};
	private final static double[] xt = {
		0.0022, 0.0042, 0.0076, 0.0143, 0.0232, 0.0435, 0.0776, 0.1344, 0.2148, 0.2839,
		0.3285, 0.3483, 0.3481, 0.3362, 0.3187, 0.2908, 0.2511, 0.1954, 0.1421, 0.0956,
		0.0580, 0.0320, 0.0147, 0.0049, 0.0024, 0.0093, 0.0291, 0.0633, 0.1096, 0.1655,
		0.2257, 0.2904, 0.3597, 0.4334, 0.5121, 0.5945, 0.6784, 0.7621, 0.8425, 0.9163,
		0.9786, 1.0263, 1.0567, 1.0622, 1.0456, 1.0026, 0.9384, 0.8544, 0.7514, 0.6424,
		0.5419, 0.4479, 0.3608, 0.2835, 0.2187, 0.1649, 0.1212, 0.0874, 0.0636, 0.0468,
        0.0329, 0.0227, 0.0158, 0.0114, 0.0081, 0.0058, 0.0041, 0.0029, 0.0020, 0.0014,
		0.0010, 0.0007, 0.0005, 0.0003, 0.0002, 0.0002, 0.0001, 0.0001, 0.0001, 0.0000};
	private final static double[] yt = {
        0.0001, 0.0001, 0.0002, 0.0004, 0.0006, 0.0012, 0.0022, 0.0040, 0.0073, 0.0116,
		0.0168, 0.0230, 0.0298, 0.0380, 0.0480, 0.0600, 0.0739, 0.0910, 0.1126, 0.1390,
		0.1693, 0.2080, 0.2586, 0.3230, 0.4073, 0.5030, 0.6082, 0.7100, 0.7932, 0.8620,
		0.9149, 0.9540, 0.9803, 0.9950, 1.0000, 0.9950, 0.9786, 0.9520, 0.9154, 0.8700,
		0.8163, 0.7570, 0.6949, 0.6310, 0.5668, 0.5030, 0.4412, 0.3810, 0.3210, 0.2650,
		0.2170, 0.1750, 0.1382, 0.1070, 0.0816, 0.0610, 0.0446, 0.0320, 0.0232, 0.0170,
        0.0119, 0.0082, 0.0057, 0.0041, 0.0029, 0.0021, 0.0015, 0.0010, 0.0007, 0.0005,
		0.0004, 0.0002, 0.0002, 0.0001, 0.0001, 0.0001, 0.0000, 0.0000, 0.0000, 0.0000};
	private final static double[] zt = {
		0.0105, 0.0201, 0.0362, 0.0679, 0.1102, 0.2074, 0.3713, 0.6456, 1.0391, 1.3856,
		1.6230, 1.7471, 1.7826, 1.7721, 1.7441, 1.6692, 1.5281, 1.2876, 1.0419, 0.8130,
		0.6162, 0.4652, 0.3533, 0.2720, 0.2123, 0.1582, 0.1117, 0.0782, 0.0573, 0.0422,
		0.0298, 0.0203, 0.0134, 0.0087, 0.0057, 0.0039, 0.0027, 0.0021, 0.0018, 0.0017,
		0.0014, 0.0011, 0.0010, 0.0008, 0.0006, 0.0003, 0.0002, 0.0002, 0.0001, 0.0000,
		0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000,
        0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000,
		0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000, 0.0000};
	/**
	 * IR false-colour filter on its own 13-point grid; zero up to 650 nm, full weight at 750 and
	 * 800 nm.
	 */
	private final static double[] wlfIR = {
		350.0,400.0,450.0,500.0,550.0,600.0,650.0,700.0,750.0,800.0,900.0,950.0,1000.0};
	private final static double[] fIR = {
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.5, 1.0, 1.0, 0.5, 0.2, 0.2};
	private final static int nfIR = 13;

	// Shortwave IR simulated color
	private final static double[] wlSWIR = {
	    800.0, 850.0, 900.0, 950.0, 1000.0, 1050.0, 1100.0, 1150.0, 1200.0, 1250.0,
		1300.0, 1350.0, 1400.0, 1450.0, 1500.0, 1550.0, 1600.0, 1650.0,
	    1700.0, 1750.0, 1800.0, 1950.0, 2000.0};
 	private final static double[] SWIR_B = {
	    0.0, 0.5, 1.0, 1.0, 1.0, 1.0, 0.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
		0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
	private final static double[] SWIR_G = {
	    0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.5, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.5, 0.0,
		0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
	private final static double[] SWIR_R = {
	    0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.5, 1.0,
		1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.5, 0.0};
	private final static int nSWIR = 23;

	// Generic Photo Transmittance
	private final static double[] photoT = {
		0.000408, 0.00108, 0.00259, 0.00547, 0.0104, 0.0171, 0.0258, 0.0353, 0.0470, 0.0605,
        0.0747, 0.0882, 0.1040, 0.1200, 0.1410, 0.1700, 0.2000, 0.2310, 0.2680, 0.3110,
        0.3550, 0.4150, 0.4780, 0.5490, 0.6250, 0.7010, 0.7790, 0.8380, 0.8830, 0.9230,
	    0.9670, 0.9890, 0.9910, 1.0000, 0.9940, 0.9850, 0.9640, 0.9290, 0.8780, 0.8370,
		0.7870, 0.7270, 0.6630, 0.5970, 0.5280, 0.4600, 0.3950, 0.3350, 0.2750, 0.2220,
		0.1780, 0.1410, 0.1080, 0.0814, 0.0603, 0.0443, 0.0321, 0.0230, 0.0163, 0.0114,
		0.0078, 0.00543, 0.00378, 0.00262, 0.00180, 0.00123, 0.000850, 0.000588, 0.000410, 0.000286,
        0.000199, 0.000141, 0.0000993, 0.0000704, 0.0000502, 0.0000358, 0.0000257, 0.0000185, 0.0000134, 0.00000972,
	    0.00000707, 0.00000516, 0.00000379, 0.00000279, 0.00000206, 0.00000152, 0.00000114, 0.000000848, 0.000000635};
	private final static int npt = 89;
	private final static double[] wlpt = {
		390.0, 395.0, 400.0, 405.0, 410.0, 415.0, 420.0, 425.0, 430.0, 435.0, 
		440.0, 445.0, 450.0, 455.0, 460.0, 465.0, 470.0, 475.0, 480.0, 485.0,  
		490.0, 495.0, 500.0, 505.0, 510.0, 515.0, 520.0, 525.0, 530.0, 535.0, 
		540.0, 545.0, 550.0, 555.0, 560.0, 565.0, 570.0, 575.0, 580.0, 585.0, 
		590.0, 595.0, 600.0, 605.0, 610.0, 615.0, 620.0, 625.0, 630.0, 635.0, 
		640.0, 645.0, 650.0, 655.0, 660.0, 665.0, 670.0, 675.0, 680.0, 685.0, 
		690.0, 695.0, 700.0, 705.0, 710.0, 715.0, 720.0, 725.0, 730.0, 735.0, 
		740.0, 745.0, 750.0, 755.0, 760.0, 765.0, 770.0, 775.0, 780.0, 785.0, 
		790.0, 795.0, 800.0, 805.0, 810.0, 815.0, 820.0, 825.0, 830.0}; 

	// CIE Illuminant A
	private final static double[] at = {
		9.80, 10.90, 12.09, 13.35, 14.71, 16.15, 17.68, 19.29, 20.99, 22.79,
		24.67, 26.64, 28.70, 30.85, 33.09, 35.41, 37.81, 40.30, 42.87, 45.52,
		48.24, 51.04, 53.91, 56.85, 59.86, 62.93, 66.06, 69.25, 72.50, 75.79,
		79.13, 82.52, 85.95, 89.41, 92.91, 96.44, 100.00, 103.58, 107.18, 110.80,
		114.44, 118.08, 121.73, 125.39, 129.04, 132.70, 136.35, 139.99, 143.62, 147.24,
		150.84, 154.42, 157.98, 161.52, 165.03, 168.51, 171.96, 175.38, 178.77, 182.12,
		185.43, 188.70, 191.93, 195.12, 198.26, 201.36, 204.41, 207.41, 210.36, 213.27,
		216.12, 218.92, 221.67, 224.36, 227.00, 229.59, 232.12, 234.59, 237.01, 239.37,
		241.68};

	// CIE Illuminant C
	private final static double[] ct = {
		33.0, 39.92, 47.40, 55.17, 63.30, 71.81, 80.60, 89.53, 98.10, 105.80,
		112.40, 117.75, 121.50, 123.45, 124.0, 123.6, 123.1, 123.30, 123.8, 124.09,
		123.9, 122.92, 120.70, 116.90, 112.1, 106.98, 102.30, 98.81, 96.9, 96.78,
		98.0, 99.94, 102.1, 103.95, 105.2, 105.67,
		105.3, 104.11, 102.3, 100.15, 97.8, 95.43, 93.2,
		91.22, 89.70, 88.83, 88.40, 88.19, 88.10, 88.06, 88.00, 87.86, 87.80, 87.99,
		88.2, 88.20, 87.90, 87.22, 86.30, 85.30, 84.0, 82.21, 80.20, 78.24,
		76.30, 74.36, 72.4, 70.40, 68.30, 66.30, 64.40, 62.80, 61.5, 60.2,
		59.20, 58.50, 58.1, 58.00, 58.20, 58.50, 59.10}; 

	// CIE Illuminant D50
	private final static double[] d50t = {
		24.49, 27.18, 29.87, 39.59, 49.31, 52.91, 56.51, 58.27, 60.03, 58.93,
        57.82, 66.32, 74.82, 81.04, 87.25, 88.93, 90.61, 90.99, 91.37, 93.24,
	    95.11, 93.54, 91.96, 93.84, 95.72, 96.17, 96.61, 96.87, 97.13, 99.61,
		102.10, 101.43, 100.75, 101.54, 102.32, 101.16, 100.0, 98.87, 97.74, 98.33,
		98.92, 96.21, 93.5, 95.59, 97.69, 98.48, 99.27, 99.16, 99.04, 97.38,
		95.72, 97.29, 98.86, 97.26, 95.67, 96.93, 98.19, 100.6, 103.0, 101.07,
		99.13, 93.26, 87.38, 89.49, 91.6, 92.25, 92.89, 84.87, 76.85, 81.68,
		86.51, 89.55, 92.58, 85.4, 78.23, 67.96, 57.69, 70.31, 82.92,
        80.6, 78.27};   

	// CIE Illuminant D55
	private final static double[] d55t = {
		32.58, 35.34, 38.09, 49.52, 60.95, 64.75, 68.55, 70.07, 71.58, 69.75,
        67.91, 76.76, 85.61, 91.80, 97.99, 99.23, 100.46, 100.19, 99.91, 101.33,
        102.74, 100.41, 98.08, 99.38, 100.68, 100.69, 100.70, 100.34, 99.99, 102.10,
		104.21, 103.16, 102.10, 102.53, 102.97, 101.48, 100.0, 98.61, 97.22, 97.48,
		97.75, 94.59, 91.43, 92.93, 94.42, 94.78, 95.14, 94.68, 94.22, 92.33,
		90.45, 91.39, 92.33, 90.59, 88.85, 89.59, 90.32, 92.13, 93.95, 91.95,
		89.96, 84.82, 79.68, 81.26, 82.84, 83.84, 84.84, 77.54, 70.24, 74.77,
		79.3, 82.15, 84.99, 78.44, 71.88, 62.34, 52.79, 64.36, 75.93,
        73.87, 71.82};

	// CIE Illuminant D65
	private final static double[] d65t = {
		49.98, 52.31, 54.65, 68.70, 82.75, 87.12, 91.49, 92.46, 93.43, 90.06,
        86.68, 95.77, 104.86, 110.94, 117.01, 117.41, 117.81, 116.34, 114.86, 115.39,
		115.92, 112.37, 108.81, 109.08, 109.35, 108.58, 107.80, 106.30, 104.79, 106.24,
		107.69, 106.05, 104.41, 104.23, 104.05, 102.02, 100.0, 98.17, 96.33, 96.06,
		95.79, 92.24, 88.69, 89.35, 90.01, 89.80, 89.60, 88.65, 87.70, 85.49,
		83.29, 83.49, 83.70, 81.86, 80.03, 80.12, 80.21, 81.25, 82.28, 80.28,
		78.28, 74.00, 69.72, 70.67, 71.61, 72.98, 74.35, 67.98, 61.60, 65.74,
		69.89, 72.49, 75.09, 69.34, 63.59, 55.01, 46.42, 56.61, 66.81,
        65.09, 63.38};

	// CIE Illuminant D75
	private final static double[] d75t = {
		66.70, 68.33, 69.96, 85.95, 101.93, 106.91, 111.89, 112.35, 112.80, 107.94,
        103.09, 112.14, 121.20, 127.10, 133.01, 132.68, 132.36, 129.84, 127.32, 127.06,
		126.80, 122.29, 117.78, 117.19, 116.59, 115.15, 113.70, 111.18, 108.56, 109.55,
		110.44, 108.37, 106.29, 105.60, 104.90, 102.45, 100.0, 97.81, 95.62, 94.91,
		94.21, 90.60, 87.00, 87.11, 87.23, 86.68, 86.14, 84.86, 83.58, 81.16,
		78.75, 78.59, 78.43, 76.61, 74.80, 74.56, 74.32, 74.87, 75.42, 73.50,
		71.58, 67.71, 63.85, 64.46, 65.08, 66.57, 68.07, 62.26, 56.44, 60.34,
		64.24, 66.70, 69.15, 63.89, 58.63, 50.62, 42.62, 51.98, 61.35,
        59.84, 58.32};   



	/* ---------------------------- Constructors ----------------------------------- */

	public ImageCube(WvlCal defCal)
		{
		// The default calibration stays in use for uncalibrated 710 cubes, whose lambda is built
		// from it; the readers replace it when the header carries one.
		this.spCal = defCal;

		fileName = null; 
		drkFile = "none";
		lightFile = "none";
		calFile = "none";
		rgbIR = false;
		irradFlag = false;
		intTimeImageDef = 1.0f;
		bmpCount = 0;
		pngCount = 0;
		}

	/**
	 * Swaps the large arrays for 1-element arrays so the old data can be collected; afterwards any
	 * pixel access beyond index 0 throws until a cube is loaded again.
	 */
	public void killCube()
		{
		this.pixData = new short[1][1][1];
		this.offset = new short[1][1];
		this.cal = new float[1][1][1];
		System.gc();
		}
	
	/* ----------------------------- loadCube ---------------------------------------- 
		input: hcFile string with cube image file name
		returns: = true if data load okay
		reads 710 cubes ("Ver 1.0 M") and float cubes ("MIDIS-Cal")
	 * ----------------------------------------------------------------------------- */

	public boolean loadCube(String hcFile)
		{
		InputStream f;
		// The buffer is always 20 bytes, and bytes the file does not supply stay zero, so the
		// nine-character prefix taken below never runs past the string.
		byte[] head = new byte[20];
		// Stored before dispatch because both readers reopen this.fileName themselves.
		fileName = hcFile;
		System.out.println("\nFile: " + this.fileName);

		try
			{
			f = new FileInputStream(this.fileName);
			f.read(head);
			f.close();
			}
		catch(FileNotFoundException e)
			{return false;} 
		catch(java.io.IOException e)
			{return false;}

		String s = new String(head);
		System.out.println("Header:" + s);
		// Any other leading text returns false without changing the cube, and so does a file that
		// cannot be opened.
		if("Ver 1.0 M".equals(s.substring(0, 9)))
			{return read710Cube();}
		else if("MIDIS-Cal".equals(s.substring(0,9)))
			{return readFloatCube();}
		else
			{return false;}
		}

	/* -------------------------------------------------------------------------------
	  Save file to cube file format
	 * ----------------------------------------------------------------------------- */

	public boolean saveCube(String hcFile)
		{
		// The save also changes the cube's own file name, so later saves and log lines use the new
		// name.
		this.fileName = hcFile;
		System.out.println("Image Cube saved to: " + this.fileName);
	
		// Header fields are refreshed from the current state so that read710Cube can reload the
		// 16-bit format, the sizes, calibration, offset and file names.
		this.header.setCalTitle("Ver 1.0 M");
		this.header.setRows(rows);
		this.header.setBands(bands);
		this.header.setCols(cols);
		this.header.setWvlCal(spCal);
		this.header.setIntTime(this.intT);
		this.header.setRadScale(this.imageScale);
		this.header.setDarkFileName(drkFile);
		this.header.setCalFileName(calFile);
		this.header.setLightFileName(lightFile);

		// Irradiance wavelengths are taken at the centre column; read710Cube splines the stored
		// values back out to each column's actual wavelength.
		float[] wvlIrrad = new float[this.bands];
		for(int b = 0; b < bands; b++)
			{wvlIrrad[b] = (float) actualLambda(b, cols/2);}

		this.header.setLight(this.irrad);
		this.header.setLightWvl(wvlIrrad);
			
		// try-with-resources closes the stream even when a write fails; any IOException is
		// reported as false.
		try(OutputStream f = new FileOutputStream(this.fileName))
			{
			f.write(this.header.cubHeader());
			// One file row holds every band of one cube row: bands * cols samples of 2 bytes each.
			byte[] imgRow = new byte[2 * image];
			// Rows and columns are written from last to first, mirroring the reversed loops in
			// read710Cube, so a saved cube reads back in its original orientation.
			for(int r = rows - 1; r >= 0; r--)
				{
				int kk = 0;
				for(int b = 0; b < bands; b++)
					{
					for(int c = cols - 1; c >= 0; c--)
						{
						// Raw counts are written, not corrected values, because offset and cal are
						// stored separately and reapplied on load.
						System.arraycopy(Endian.putLittleShort(pixData[b][r][c]), 
							0, imgRow, kk, 2);
						kk += 2;
						}
					}
				f.write(imgRow);
				}

			// Write dark offset
			int kk = 0;
			// The dark offset follows the image data as one extra row of the same size and column
			// order, which read710Cube reads back only when the header's cal status is true.
			for(int b = 0; b < bands; b++)
				{
				for(int c = cols - 1; c >= 0; c--)
					{
					System.arraycopy(Endian.putLittleShort(offset[b][c]),
						0, imgRow, kk, 2);
					kk += 2;
					}
				}
			f.write(imgRow);
			}

		catch(java.io.IOException e)
			{return false;}

		return true;
		} 

	/* ---------------------------- saveFloatCube --------------------------------
	Saves the image cube as a float cube, restricted to the range 
	     rStart <= r < rStop; bStart <= b < bStop
	Note: Interleave is BIL.
	Creates a MIDIS "Cal" format Cube and an ENVI header file.
	* --------------------------------------------------------------------------- */
	public boolean saveFloatCube(String hcFile)
		{
		this.fileName = hcFile;

		// The division changes the field itself, so the reduced bound stays after the call.
		bStop = bStop / nSpecAvg;
		avbands = bStop - bStart;
		// The largest radiance in the subcube goes into the header; readFloatCube divides it by
		// 10000 to get the scale it uses to turn floats back into shorts.
		float maxRad = 0.0f;
		for(int r = rStart; r < rStop; r++)
			{
			for(int c = cStart; c < cStop; c++)
				{
				for(int b = bStart; b < bStop; b++)
					{maxRad = Math.max((float) (imageScale[b] * getPix(b, r, c)), maxRad);}
				}
			}

		double[] fdisp = new double[3];
		// Fits a quadratic to the wavelengths of the saved bands so that band 0 of the new file is
		// bStart of this cube.
		fdisp = dispParameters(bStart, bStop);

		WvlCal fspCal = new WvlCal();
		fspCal.setDisp0((float) fdisp[0]);
		fspCal.setDisp1((float) fdisp[1]);
		fspCal.setDisp2((float) fdisp[2]);
		// Smile terms are zeroed so that every column of the float cube shares the fitted band
		// wavelengths.
		fspCal.setMaxPos(0, 0.0f);
		fspCal.setSmile0(0, 0.0f);
		fspCal.setSmile1(0, 0.0f);
		fspCal.setSmile2(0, 0.0f);
		fspCal.setSmile3(0, 0.0f);
		fspCal.setSmilePos(0, 0);

		System.out.println("Floating point, calibrated image cube saved to: " 
			+ this.fileName + ".float; Cube MaxRad = " + maxRad);

		// This title makes loadCube route the file to readFloatCube.
		this.header.setCalTitle("MIDIS-Cal");
		this.header.setRows(rStop - rStart);
		this.header.setBands(bStop - bStart);
		this.header.setCols(cStop - cStart);
		this.header.setMaxRad(maxRad);
		this.header.setWvlCal(fspCal);
			
		try(OutputStream f = new FileOutputStream(this.fileName + ".float"))
			{
			f.write(header.cubHeader());

			// BIL interleave, one col per write
			int subimage = (rStop - rStart)*(bStop - bStart);

			// One write holds a whole column: every band in range, each with all rows in range, as
			// little-endian floats. For example, 696 rows and 128 bands give 4 * 696 * 128 =
			// 356352 bytes.
			byte[] imgRow = new byte[4 * subimage];
			// Columns are written in order and rows become the ENVI samples, so the ENVI header
			// below gives samples = row count and lines = column count.
			for(int c = cStart; c < cStop; c++)
				{
				int kk = 0;
				for(int b = bStart; b < bStop; b++)
					{
					for(int r = rStart; r < rStop; r++)
						{
						float rad = (float) (imageScale[b] * getPix(b, r, c));
						System.arraycopy(Endian.putLittleFloat(rad), 
							0, imgRow, kk, 4);
						kk += 4;
						}
					}
				f.write(imgRow);
				}
			}

		catch(java.io.IOException e)
			{return false;}

		System.out.println("ENVI header file saved to: " + this.fileName + ".hdr");
		
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(4);
		nf.setMinimumFractionDigits(4);
		nf.setGroupingUsed(false);

		// In ENVI, data type 4 means 32-bit float and byte order 0 means little-endian, matching
		// Endian.putLittleFloat above.
		String source =
			"ENVI\r\n"
            + "description = {}\r\n"
            + "samples = " + (rStop - rStart) + "\r\n"
            + "lines   = " + (cStop - cStart) + "\r\n"
            + "bands   = " + (bStop - bStart) + "\r\n"
            + "header offset = 32768\r\n"
            + "major frame offsets = {0, 0}\r\n"
            + "file type = ENVI Standard\r\n"
            + "data type = 4\r\n"
            + "interleave =  bil\r\n"
            + "sensor type = Unknown\r\n"
            + "byte order = 0\r\n"
            + "wavelength units = Unknown\r\n"
            + "\r\n"
            + "\r\n"
            + "wavelength = {\r\n";

		// One wavelength per saved band, formatted with four decimals.
		for(int b = bStart; b < bStop; b++)
			{source += nf.format(lambda[b]) + ", ";};

		source += "}\r\n";

		byte[] buf = source.getBytes();

		try(OutputStream f0 = new FileOutputStream(this.fileName + ".hdr"))
			{
			f0.write(buf);
			}
		catch(java.io.IOException e)
			{return false;}

		return true;
		}

	/** -------------------- saveFloatBandImage --------------------
	*/
	public boolean saveFloatBandImage(String hcFile, int b)
	{
		// The title line shows the band wavelength with two decimals; the formatter then switches
		// to four.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);

	 	// The title names the cube's current file, not hcFile.
	 	String source = "#Image " + this.fileName + "; band = " 
    		+ nf.format(lambda[b]) + " nm\r\n";
		byte[] buf = source.getBytes();
		nf.setMaximumFractionDigits(4);
		nf.setMinimumFractionDigits(4);
		
		try(OutputStream f0 = new FileOutputStream(hcFile))
			{
			f0.write(buf);
			// Each text line is one column, with the radiance of every row across it, matching the
			// column-by-column layout of the float cube.
			for(int c = 0; c < this.cols; c++)
				{
				source = " ";
				for(int r = 0; r < this.rows; r++)
					{
					// Scientific notation through corejava.Format.
					source += new Format("%7.4e ").format(this.imageScale[b]*this.getPix(b, r, c));
					}
				source += "\r\n";
				buf = source.getBytes();
				f0.write(buf);
				}
			}
		catch(java.io.IOException e)
			{return false;}

		return true;
		}


	/* ---------------------------- Read Float Cube ------------------------------

	Float cube assumes cal status = true

	Note the filename is assumed to be set. 
	* --------------------------------------------------------------------------- */

	private boolean readFloatCube()
		{
		// The file layout matches saveFloatCube: a header of HEAD_MIDIS bytes, then for each
		// column and each band one block of rows little-endian floats.
		InputStream f;

		byte[] dumhead = new byte[HEAD_MIDIS];

		try
			{
			f = new FileInputStream(this.fileName);
			// available() is used only for the size printed below.
			int size = f.available();
			f.read(dumhead);

			// Header (MIDIS 1)
			this.header = new ImageHeader(dumhead);
			// A float cube is treated as calibrated whatever its header says.
			this.header.setCalStatus(true);
			this.rows = header.getRows();
			this.bands = header.getBands();
			this.cols = header.getCols();
			// The header's maxRad becomes the per-band scale used to store floats as shorts.
			float scaleVal = header.getMaxRad();
			spCal = header.getWvlCal();
			System.out.println("Reading Float Cube...");
			System.out.println(
				"Fixed Calibration Image Cube, scale value = " + scaleVal);

	    // Get cube specs
			System.out.println("Cube size: " + size + " bytes, " + bands + " images");
			System.out.println("Rows = " + rows + "; Cols = " + cols);
			System.out.println("Spectral Dispersion: " 
				+ spCal.getDisp0() + "; " + spCal.getDisp1() + ": " + spCal.getDisp2());
			System.out.println("Cal Status: " + true);

			// Kept as bands * cols, the same per-row sample count the 710 format uses.
			this.image	= bands * cols;

			this.lambda = new double[bands];
			this.xGain = new float[bands];
			this.imageScale = new float[bands];
			// One read covers all rows of one band in one column: 4 bytes per row.
			byte[] rowb = new byte[rows * 4];

			// Initialize arrays
			this.pixData = new short[bands][rows][cols];
			// Bounds are reset only after rows, cols and bands come from the header.
			fullSubCube();
			this.offset	= new short[bands][cols];
			// cal, offset, irrad, normRef and xGain are neutral (1, 0, 1, 0.98, 1), so getPix
			// returns the stored short and pixData * imageScale gives back the float within one
			// quantum.
			this.cal = new float[bands][rows][cols];
			for(int b = 0; b < this.bands; b++)
				{
				for(int c = 0; c < this.cols; c++)
					{
					for(int r = 0; r < this.rows; r++)
						{cal[b][r][c] = 1.0f;}
					}
				}

			this.irrad = new float[bands][cols];
			normRef = new float[bands];
			for(int b = 0; b < this.bands; b++)
				{
				normRef[b] = 0.98f;
				for(int c = 0; c < this.cols; c++)
					{irrad[b][c] = 1.0f;}
				}

			for(int b = 0; b < this.bands; b++)
				{
				// For example, maxRad = 5.0 gives 0.0005 per count, so a radiance of 2.5 is stored
				// as 5000 and the largest value as about 10000, within the short range.
				imageScale[b] = scaleVal / 10000.0f;
				xGain[b] = 1.0f;
				}
			for(int b = 0; b < this.bands; b++)
				{
				lambda[b] = spCal.getDisp0() + b*spCal.getDisp1() 
					+ b*b*spCal.getDisp2();
   		 		}
			// Must follow the imageScale loop, because setRGBFilters builds its normalising sums
			// from imageScale.
			setRGBFilters();
			// With the smile cleared, actualLambda follows only the dispersion, as saveFloatCube's
			// fitted calibration intends.
			spCal.clearSmile();

	   // Now read cube, setting up rows, imagescale
			this.maxRad = 0.0;		
			byte[] bval = new byte[4];
			for(int c = 0; c < this.cols; c++)
				{
				for(int b = 0; b < this.bands; b++)
					{
					f.read(rowb);
					int kk = 0;
					for(int r = 0; r < this.rows; r++)
						{
						// little-endian 4 bytes --> float --> scaled short
						System.arraycopy(rowb, kk, bval, 0, 4);
						// The cast truncates toward zero; a negative float becomes a negative
						// short, which getPix then clamps to 0.
						this.pixData[b][r][c] = 
							(short) (Endian.getLittleFloat(bval)/imageScale[b]);
						// Offsets are zero here, so maxRad is the largest recovered radiance.
						maxRad = Math.max(maxRad, imageScale[b]*getPix(b, r, c));
						kk += 4;
						}
					}
				}
	      
			f.close();
			} // end try

		catch(FileNotFoundException e)
			{return false;} 
		catch(java.io.IOException e)
			{return false;}

		System.out.println("MaxRad = " + maxRad + " imageScale = " + imageScale[0]);
		return true;
		} // end readFloatCube

	/* ------------------------- Read 710 Cubes ------------------------------------------- 
	could be a dark subtracted cube.
	* ----------------------------------------------------------------------------- */

	private boolean read710Cube()
		{
		InputStream f;
		this.maxRad = 0.0;
		// The header block is read whole; the 16-bit data starts right after it.
		byte[] head = new byte[HEAD_MIDIS];
			
		try
			{
			f = new FileInputStream(this.fileName);
			// available() is used only for the size printed below.
			int size = f.available();
			f.read(head);

	    // Header (MIDIS 1)
			this.header = new ImageHeader(head);
			this.cols = header.getCols();
			this.rows = header.getRows();
			this.bands = header.getBands();
	    	// Get cube specs
			System.out.println("Cube size: " + size + " bytes, " + bands + " images");
			System.out.println("Rows = " + rows + "; Cols = " + cols);
			System.out.println("Cal Status: " + header.calStatus());

			this.image	= bands * cols;

			this.lambda = new double[bands];
			this.xGain = new float[bands];
			this.imageScale = new float[bands];
			// One read covers one band of one cube row: cols samples of 2 bytes.
			byte[] rowb = new byte[cols*2];

			// Initialize arrays
			this.pixData = new short[bands][rows][cols];
			// Bounds are reset only after rows, cols and bands come from the header.
			fullSubCube();

			this.offset	= new short[bands][cols];
			this.cal = new float[bands][rows][cols];
			for(int b = 0; b < this.bands; b++)
				{
				this.xGain[b] = 1.0f;
				for(int c = 0; c < this.cols; c++)
					{
					for(int r = 0; r < this.rows; r++)
						{cal[b][r][c] = 1.0f;}
					}
				}

			this.irrad = new float[bands][cols];
			normRef = new float[bands];
			for(int b = 0; b < this.bands; b++)
				{
				normRef[b] = 0.98f;
				for(int c = 0; c < this.cols; c++)
					{irrad[b][c] = 1.0f;}
				}

			if(header.calStatus())		// typical case
				{
				// Calibrated cubes bring their own wavelength calibration, which replaces the
				// constructor's default.
				spCal = header.getWvlCal();
				for(int b = 0; b < this.bands; b++)
					{
					lambda[b] = spCal.getDisp0() + b*spCal.getDisp1() 
					+ b*b*spCal.getDisp2();
					}
				intT = header.getIntTime();
				// The per-band radiance scale stored with the cube replaces the array allocated
				// above.
				imageScale = header.getRadScale();
				System.out.println("Image integration time: " + intT
					+ " PixScale: " + imageScale[0]);
	
				double[] irradH = new double[bands];
				irradH = header.getLight();
				double[] wvlIrrad = new double[bands];
				wvlIrrad = header.getLightWvl();
				System.out.println("Irradiance band 1, wvl " 
					+ (float) wvlIrrad[0] + " irrad " + irradH[0]);
				// No stored irradiance wavelengths: use band wavelengths
				if(wvlIrrad[0] <= 0.0)
					{
					for(int b = 0; b < this.bands; b++)
						{wvlIrrad[b] = lambda[b];}
					}

				double[] rdp = new double[bands];
				// The spline runs over the stored irradiance points, then is evaluated at every
				// column's actual wavelength, so irrad varies along the columns when the
				// calibration has smile.
				rdp = MyMath_2.initSpline(wvlIrrad, irradH, bands, MyMath_2.LARGE, MyMath_2.LARGE);
	
				for(int b = 0; b < this.bands; b++)
					{
					for(int c = 0; c < this.cols; c++)
						{
						irrad[b][c] = (float) MyMath_2.interpSpline(wvlIrrad, irradH, 
							rdp, bands, actualLambda(b, c));
						}
					}
				// Only the light file name is restored here; the dark and cal names come after the
				// offset block.
				lightFile = header.getLightFileName();
				}

			else				// older cubes not accurate
				{
				// Older cubes have no stored scale, so getPix values are used as they are.
				for(int b = 0; b < this.bands; b++)
					{imageScale[b] = 1.0f;}
	
				// lambda here comes from the calibration passed to the constructor.
				for(int b = 0; b < this.bands; b++)
					{
			   		lambda[b] = spCal.getDisp0() + b*spCal.getDisp1() 
						+ b*b*spCal.getDisp2();
				   	}
				}
			// Runs after imageScale is final in either branch, because setRGBFilters normalises
			// with it.
			setRGBFilters();
	
	   // Now read cube, setting up rows, imagescale; note little endian
			this.maxRad = 0.0;
			// Rows and columns run from last to first, the mirror of saveCube, so the first row in
			// the file lands at index rows - 1.
			for(int r = this.rows - 1; r >= 0; r--)
				{
				for(int b = 0; b < this.bands; b++)
					{
					f.read(rowb);
					int kk = 0;
					for(int c = this.cols - 1; c >= 0; c--)
						{
						// Little-endian 16 bits: the bytes 0x34 then 0x12 give 0x1234 = 4660.
						// Values of 32768 and above become negative shorts.
						this.pixData[b][r][c] =
							(short)(	(ubyte(rowb[kk + 1]) << 8) 
									| ubyte(rowb[kk]) );
						// Offsets are still zero at this point, so this maxRad is taken before
						// dark subtraction.
						maxRad = Math.max(maxRad, imageScale[b]*getPix(b, r, c));
						kk += 2;
						}
					}
				}
	      
			if(header.calStatus())		// read offset in b, c order typical case
				{
				// One extra row of offsets, in the same band and reversed column order as the
				// image rows.
				for(int b = 0; b < this.bands; b++)
					{
					f.read(rowb);
					int kk = 0;
					for(int c = this.cols - 1; c >= 0; c--)
						{
						this.offset[b][c] = 
							(short) ( (ubyte(rowb[kk + 1]) << 8) 
									| ubyte(rowb[kk]) );
						kk += 2;
						}
					}
				drkFile = header.getDarkFileName();
				calFile = header.getCalFileName();
				// Loads the per-pixel cal frame from path + calFile; if that fails, cal stays at
				// 1.0 and the load still returns true.
				if(getSavedCal())
					{System.out.println(
						"Cal data from " + this.calFile + "; intTime = " + this.intT);}
				}

			f.close();
			} // end try

		catch(java.io.FileNotFoundException e)
			{return false;} 
		catch(java.io.IOException e)
			{return false;}
		
		System.out.println("Calibration Scaling: Int Time= " 
			+ this.intT + " radscale= " + this.imageScale[0]);
		System.out.println("MaxRad (imc) = " + maxRad);
		return true;
		} // end read710Cube


	/* -------------- fullSubCube  ---------------------------------------- */
	// Sets the subcube bounds to the whole cube.
	private void fullSubCube()
		{
		this.rStart = 0;
		this.rStop = rows;
		this.cStart = 0;
		this.cStop = cols;
		this.bStart = 0;
		// bStop counts averaged bands; with 128 bands and nSpecAvg = 4 it becomes 32.
		this.bStop = bands / this.nSpecAvg;
		this.avbands = this.bStop - this.bStart;
		}

	/* -------------------------- Cube Parameter Methods ----------------------------- 
	* ------------------------------------------------------------------------------- */

	public String getFileName()
		{return this.fileName;}

	public void setFileName(String fn)
		{this.fileName = fn;}

	public String getCalFileName()
		{return calFile;}

	public void setCalFileName(String fname)
		{calFile = fname;}

	public String getDrkFileName()
		{return this.drkFile;}

	public void setDrkFileName(String fname)
		{this.drkFile = fname;}

	public String getLightFileName()
		{return this.lightFile;}

	public void setLightFileName(String fname)
		{this.lightFile = fname;}

	public int noImages()
		{
		// Integer division drops leftover bands: 130 bands with nSpecAvg = 4 gives 32.
		if(specAvg)
			{return this.bands / nSpecAvg;}
		else
			{return this.bands;}
		}

	public float radScale(int b)
		{return this.imageScale[b];}

	public void setScale(int b, float scale)
		{this.imageScale[b] = scale;}

	public int rows()
		{return this.rows;}

	public int cols()
		{return this.cols;}

	public double getMaxRad()
		{return maxRad;}

	public void putMaxRad(double max)
		{maxRad = max;}

	public void setWvlCal(WvlCal newCal)
		{
		this.spCal = newCal;
		// lambda must already be allocated, so a cube has to be loaded first; the filters are
		// rebuilt because they depend on the wavelengths.
		for(int b = 0; b < this.bands; b++)
			{
			lambda[b] = spCal.getDisp0() + b*spCal.getDisp1() 
				+ b*b*spCal.getDisp2();
				}
		setRGBFilters();
		}

	/* --------------------------- Image Data Methods  ------------------------------ 
	* ------------------------------------------------------------------------------- */

	public double getPix(int b, int r, int c)
		{
		// Returns corrected counts, not radiance: (count - offset) * cal * xGain / irrad. For
		// example, a count of 1200 with offset 200, cal 1.5, xGain 1 and irrad 1 gives 1500.
		double pix = this.pixData[b][r][c];
		double irradFac = 1.0;
		if(this.specAvg)
			{
			// Averaged band b covers raw bands bs to be - 1; with nSpecAvg = 3 and b = 2 that is
			// raw bands 6, 7 and 8.
			int bs = b * nSpecAvg;
			int be = (b + 1) * nSpecAvg;
			pix = 0.0;
	   	 		for(int ba = bs; ba < be; ba++)
    	 			{
				// Indices past the last band repeat the last band instead of going out of range,
				// so a partial final group still divides by nSpecAvg.
				int w = Math.min(bands-1, Math.max(0, ba));		// no wrap
		   		// The irradiance divisor is looked up per raw band, so each band in the group is
		   		// normalised on its own.
		   		if(irradFlag) {irradFac = irrad[w][c];};
			    	pix += 	((double) pixData[w][r][c] - offset[w][c])
			   		*(cal[w][r][c]*xGain[w]/irradFac);
			   		}
			pix /= (double) nSpecAvg;
			}
		else
			{
			if(irradFlag) {irradFac = irrad[b][c];};
			pix = (pix - this.offset[b][c])*cal[b][r][c]*xGain[b]/irradFac;
			}

		// Negative results, for example counts below the dark offset, are clamped to zero.
		if(pix < 0.0)		
			{return 0.0;}
		return pix;
		}

	/* --------------------------- getPixSC -----------------------------------------  
	* Pixel value interpolated from the actual (smile) wavelengths of column c
	* to the nominal band wavelength.
	* ------------------------------------------------------------------------------- */

	public double getPixSC(int b, int r, int c)
		{
		// Rebuilds this column's spectrum on each call, so it costs work in proportion to the band
		// count per pixel.
		double irradFac = 1.0;
		double[] tmpRad = new double[this.bands];
		double[] tmpWvl = new double[this.bands];
		for(int bs = 0; bs < this.bands; bs++)
			{
			tmpRad[bs] = pixData[bs][r][c];
			// Each raw band is placed at its actual wavelength for column c, so the spline maps it
			// onto the nominal lambda grid shared by all columns.
			tmpWvl[bs] = actualLambda(bs, c);
			}
		double[] rdp = new double[bands];
		// The interpolated raw count at the nominal wavelength of band b.
		double pixS = MyMath_2.interpSpline(tmpWvl, tmpRad, rdp, bands, lambda[b]);

		if(this.specAvg)
			{
			int bs = b * nSpecAvg;
			int be = (b + 1) * nSpecAvg;
			pixS = 0.0;
	   	 		for(int ba = bs; ba < be; ba++)
    	 			{
				int w = Math.min(bands-1, Math.max(0, ba));		// no wrap

				// With averaging, each band in the group is interpolated separately before its own
				// offset, cal, gain and irradiance are applied.
				double pix = MyMath_2.interpSpline(tmpWvl, tmpRad, rdp, bands, lambda[w]);
				if(irradFlag) {irradFac = irrad[w][c];};
			    	pixS += 	(pix - offset[w][c])*(cal[w][r][c]*xGain[w]/irradFac);
			   		}
			pixS /= (double) nSpecAvg;
			}
		else
			{
			if(irradFlag) {irradFac = irrad[b][c];};
			pixS = (pixS - this.offset[b][c])*cal[b][r][c]*xGain[b]/irradFac;
			}

		if(pixS < 0.0)		
			{return 0.0;}
		return pixS;
		};


	public void putPix(int b, int r, int c, double val)
		{
		// The value is truncated, then held to 0..4095: 5000.7 gives 4095, -3 gives 0 and 12.9
		// gives 12.
		this.pixData[b][r][c] = (short) Math.min(4095, Math.max((int) val, 0));
		}

	public double wavelength(int b)
		{
		// Averages the nominal wavelengths of the group; lambda values 400, 402 and 404 with
		// nSpecAvg = 3 give 402 for b = 0.
		if(specAvg)
			{
			double avgWvl = 0.0;
			int bs = b * nSpecAvg;
			int be = (b + 1) * nSpecAvg;
   	 		for(int ba = bs; ba < be; ba++)
	 			{
				int w = Math.min(bands-1, Math.max(0, ba));		// no wrap
		   		avgWvl += this.lambda[w];
	 			};
			avgWvl /= (double) nSpecAvg;
			return avgWvl;
			}
		else
			{return this.lambda[b];}
		}
	
	public double actualLambda(int b, int col)
		{
		// Same grouping as wavelength, but it uses the column's own wavelength from the
		// calibration, which includes smile.
		if(specAvg)
			{
			double avgWvl = 0.0;
			int bs = b * nSpecAvg;
			int be = (b + 1) * nSpecAvg;
	   	 		for(int ba = bs; ba < be; ba++)
	 	 			{
				int w = Math.min(bands-1, Math.max(0, ba));		// no wrap
			   	avgWvl += (double) spCal.getWavelength(w, col);
	 	 			};
			avgWvl /= (double) nSpecAvg;
			return avgWvl;
			}
		else
			{return spCal.getWavelength(b, col);}
		}


	/* -------------------------- setRGBFilters --------------------------------------- 
	set up RGB filters and interpolate to current lambda
	* ------------------------------------------------------------------------------- */

	public void setRGBFilters()
		{
		// Every per-band table is reallocated to the current band count, so this must run again
		// whenever bands, lambda or imageScale change.
		double[] rdp = new double[nt];
		double[] rdpp = new double[npt];
		this.xint = new double[bands];
		this.yint = new double[bands];
		this.zint = new double[bands];
		this.firint = new double[bands];
		this.aint = new double[bands];
		this.cint = new double[bands];
		this.d50int = new double[bands];
		this.d55int = new double[bands];
		this.d65int = new double[bands];
		this.d75int = new double[bands];
		this.photoInt = new double[bands];

		// Runs over all raw bands, but with averaging on, wavelength(b) returns group centres, and
		// the normalising loop below reads only the first noImages() entries.
		for(int b = 0; b < bands; b++)
			{
			this.xint[b] = MyMath_2.interpSpline(wlt, xt, rdp, nt, wavelength(b));
			this.yint[b] = MyMath_2.interpSpline(wlt, yt, rdp, nt, wavelength(b));
			this.zint[b] = MyMath_2.interpSpline(wlt, zt, rdp, nt, wavelength(b));
			// The IR filter uses its own 13-point grid, so nfIR is passed as the point count.
			this.firint[b] = MyMath_2.interpSpline(wlfIR, fIR, rdp, nfIR, wavelength(b));
			this.aint[b] = MyMath_2.interpSpline(wlt, at, rdp, nt, wavelength(b));
			this.cint[b] = MyMath_2.interpSpline(wlt, ct, rdp, nt, wavelength(b));
			this.d50int[b] = MyMath_2.interpSpline(wlt, d50t, rdp, nt, wavelength(b));
			this.d55int[b] = MyMath_2.interpSpline(wlt, d55t, rdp, nt, wavelength(b));
			this.d65int[b] = MyMath_2.interpSpline(wlt, d65t, rdp, nt, wavelength(b));
			this.d75int[b] = MyMath_2.interpSpline(wlt, d75t, rdp, nt, wavelength(b));
			// Negative spline values are clamped to zero.
			this.photoInt[b] = Math.max(0.0, MyMath_2.interpSpline(
				wlpt, photoT, rdpp, npt, wavelength(b)));
			}

		double xNorm = 0.0;
		double yNorm = 0.0;
		double zNorm = 0.0;
		double fac = 0.0;
		double irNorm = 0.0;

	// Calculate normalizing coeff. (Simpson weights 1, 4, 2, ..., 4, 1)
		for(int b = 0; b < noImages(); b++)
			{
			// The toggle followed by the end override yields Simpson weights: 5 bands give 1, 4,
			// 2, 4, 1 and 4 bands give 1, 4, 2, 1.
			if(fac == 4.0)
				{fac = 2.0;}
			else
				{fac = 4.0;};
			if(b == 0 | b == noImages() - 1)
				{fac = 1.0;};
			// Weights are applied to imageScale only, so normFactor is the weighted y response of
			// a unit corrected signal in every band.
			double radPix = fac * imageScale[b];
			xNorm += radPix*xint[b];
			yNorm += radPix*yint[b];
			zNorm += radPix*zint[b];
			irNorm += radPix*firint[b];
			}
		this.normFactor = yNorm;
		this.normFactorIR = Math.max(xNorm, Math.max(yNorm, zNorm));
		}


	/* ----------------------------- getSpectrum ---------------------------------------
	* Return vector of spectrum at pixel r, c for current cube.
	* Output is composite of 2 vectors: wvl and intensity (mW/cm2/sr/nm)
	* ------------------------------------------------------------------------------- */

	public Vector getSpectrum(int r, int c)
		{
		// The result holds two vectors of the same length: the wavelengths first, then the
		// radiances.
		Vector spec = new Vector();
		Vector wdat = new Vector();
		Vector sdat = new Vector();

		int noBands = noImages();
		for(int b = 0; b < noBands; b++)
			{
			wdat.addElement(new Double(wavelength(b)));
			// Radiance is the corrected value times the band's scale.
			sdat.addElement(new Double(this.imageScale[b]*getPix(b, r, c)));
			}

		spec.addElement(wdat);
		spec.addElement(sdat);
		return spec;
		}


	/* ----------------------------- avgCube ------------------------------------------
	Replace every row of the cube with the average over all rows.

	Arrays are in IL format
	Row loop interleaved with band and col loop
	* ------------------------------------------------------------------------------- */

	public void avgCube()
		{
		// Sums are kept in int, so adding up to a few hundred 16-bit values per entry cannot
		// overflow as a short sum could.
		int[][] avgImg = new int[bands][cols];
		for(int r = 0; r < rows; r++)
			{
			for(int b = 0; b < bands; b++)
				{
				for(int c = 0; c < cols; c++)
					{avgImg[b][c] += pixData[b][r][c];}
				}
			}
		// Integer division truncates: rows of 10, 11 and 11 sum to 32 and average to 10.
		for(int b = 0; b < bands; b++)
			{
			for(int c = 0; c < cols; c++)
				{avgImg[b][c] /= rows;}
			}

		// Replace field with avg
		for(int r = 0; r < rows; r++)
			{
			// Raw counts are replaced, so offset, cal and irradiance still apply afterwards.
			for(int b = 0; b < bands; b++)
				{
				for(int c = 0; c < cols; c++)
					{pixData[b][r][c] = (short) avgImg[b][c];}
				}
			}
		}
		
	/* ---------------------------- setOffset ------------------------------------------
	*  Records instrument dark offset for a whole cube image
	* ----------------------------------------------------------------------------- */

	public boolean setOffset(String fname)
		{
		InputStream f;

		// Sums are kept in int so that many frames of 16-bit counts can be added without overflow.
		int[][] offAvg = new int[bands][cols];
		// The dark file must share this cube's band and column sizes, because each read takes one
		// band of cols 2-byte samples.
		byte[] darkRow = new byte[cols*2];
		try
			{
			f = new FileInputStream(fname);
			// The header and one more byte are removed from the byte count.
			int size = f.available() - HEAD_MIDIS - 1;
			System.out.println("Dark image size: " + size);
			// One frame row is 2 * image bytes, all bands of one row, so this is the number of
			// whole frames in the file.
			int nDarkRows = size / (image*2);
			System.out.println("No. Lines: " + nDarkRows);
			byte[] headb = new byte[HEAD_MIDIS];
			// The header is read and discarded.
			f.read(headb);

			// Note little endian
			for(int r = 0; r < nDarkRows; r++)
				{
				for(int b = 0; b < bands; b++)
					{
					f.read(darkRow);
					int kk = 0;
					// The same reversed column order and little-endian byte pairs as read710Cube.
					for(int c = cols-1; c >= 0; c--)
						{
						offAvg[b][c] += 
							(ubyte(darkRow[kk+1]) << 8) | ubyte(darkRow[kk]);
						kk += 2;
						}
					}
				}
			f.close();

			int maxOff = -320000;
			int minOff = 320000;
			for(int b = 0; b < bands; b++)
				{
				for(int c = 0; c < cols; c++)
					{
					// The offset is the integer mean over frames. With zero frames, this division
					// throws and the file is reported as a read error.
					offset[b][c] = (short) (offAvg[b][c] / nDarkRows);
					// The extremes are only printed.
					minOff = Math.min(offset[b][c], minOff);
					maxOff = Math.max(offset[b][c], maxOff);
					}
				}
			System.out.println("Min, Max offsets: " + minOff + ", " + maxOff);
			return true;
			}
		catch(FileNotFoundException e)
			{
			System.out.println(fname + " not found");	
			return false;
			} 
		catch(java.io.IOException | ArithmeticException e)
			{	
			System.out.println("Error reading: " + fname);
			return false;
			}
		}


	/* ---------------------------- clrOffset ------------------------------------------
	*  Clear offset
	* ----------------------------------------------------------------------------- */

	public void clrOffset()
		{
		for(int b = 0; b < bands; b++)
			{
			for(int c = 0; c < cols; c++)
				{offset[b][c] = 0;}
			}
		// clrOffset does not touch pixData; getPix just stops subtracting anything.
		drkFile = "None";
		}


	/* ---------------------------- setIrrad ------------------------------------------
	* Read normalized irradiance file into irrad[b][c], divided by normRef.
	* ----------------------------------------------------------------------------- */

	public boolean setIrrad(String fileName)
		{
		InputStream f;
		byte[] buf;
		try
			{
			f = new FileInputStream(fileName);
			// The whole file is read at once; available() is taken as its length.
			int bs = f.available();
			buf = new byte[bs];
			f.read(buf);
			f.close(); 
			}
		catch(FileNotFoundException e)
			{return false;} 
		catch(java.io.IOException e)
			{return false;}

		String s = new String(buf);
		// Lines are split on newline; empty lines yield no token and are not counted.
		StringTokenizer datLine = new StringTokenizer(s, "\n");
		// The first line is printed and the second is skipped; each remaining line must hold a
		// wavelength and a value separated by a space.
		String line = datLine.nextToken();
		System.out.println(line);

		line = datLine.nextToken();
		// Counted after two lines are taken, so npts is the number of data lines.
		int npts = datLine.countTokens();
		double[] wvlIrrad = new double[npts];
		double[] datIrrad = new double[npts];

		for(int b = 0; b < npts; b++)
			{
			line = datLine.nextToken();
			StringTokenizer datItem = new StringTokenizer(line, " ");
			Double dval = new Double(datItem.nextToken());
			wvlIrrad[b] = dval.doubleValue();
			dval = new Double(datItem.nextToken());
			datIrrad[b] = dval.doubleValue();
			}

		double[] rdp = new double[npts];
		// Each column's actual wavelength is used, and the result is divided by normRef, so
		// getNormRef should run first to affect it. This method does not set irradFlag, so getPix
		// ignores the values until that flag is set.
		for(int b = 0; b < bands; b++)
			{
			for(int c = 0; c < cols; c++)
				{
				irrad[b][c] = (float) MyMath_2.interpSpline(wvlIrrad, datIrrad, 
					rdp, npts, actualLambda(b, c))
			    	/ normRef[b];
				}
			}
		return true;
		}

	/* ---------------------------- clrIrrad ------------------------------------------
	*  Clear irradiance for a whole cube image, set to 1, normRef to 0.98
	* ----------------------------------------------------------------------------- */

	public void clrIrrad()
		{
		// irradFlag is left unchanged; with every divisor at 1 the flag has no effect.
		for(int b = 0; b < bands; b++)
			{
			normRef[b] = 0.98f;
   				for(int c = 0; c < cols; c++)
				{irrad[b][c] = 1.0f;}
			}
		}

	/* ---------------------------- clearCal ------------------------------------------
	*  Clear setCal, set all to 1.0
	* ----------------------------------------------------------------------------- */

	public void clearCal()
		{
		for(int b = 0; b < bands; b++)
			{
			for(int c = 0; c < cols; c++)
				{
				for(int r = 0; r < rows; r++)
					{cal[b][r][c] = 1.0f;}
				}
			}
		// Only the values are reset, to 1.0; calFile becomes "None".
		calFile = "None";
		}

	/* ---------------------------- setCal --------------------------------------------
	*  Sets the current cal[][][] array to the specified array.
	* ----------------------------------------------------------------------------- */

	public void setCal(float[][][] calDat)
		{
		// calDat is copied element by element, so later changes to it do not reach cal; it must be
		// at least bands by rows by cols.
		for(int b = 0; b < bands; b++)
			{
			for(int c = 0; c < cols; c++)
				{
				for(int r = 0; r < rows; r++)
					{cal[b][r][c] = calDat[b][r][c];}
				}
			}
		}


	/* --------------------------- getBandImage ---------------------------------------
	* Return a grey scale image of a single band.
	* To accomplish this function, scales the brightest pixel to 255,
	* and uses a square root scale for stretching the image. 
	* ------------------------------------------------------------------------------- */

	public BufferedImage getBandImage(int b)
		{
  		// Get scale parms
		double maxPix = 0.0;
		// The stretch is set by the largest corrected value in this band, before imageScale, which
		// would not change the ratios.
		for(int r = 0; r < this.rows; r++)
			{
			for(int c = 0; c < this.cols; c++)
				{
				double pixVal = getPix(b, r, c);
				if(pixVal > maxPix)	{maxPix = pixVal;};
				}
			}
		// If every pixel is zero, scale is infinite, 0 times infinity is NaN and NaN casts to 0,
		// so every pixel becomes 15.
		double scale = 255.0 / maxPix;;

  		// Scale image data
		int[] data = new int[this.rows * this.cols];

		// Note bil order
		int i = 0;
		// Pixels are filled column by column: index c * rows + r.
		for(int c = 0; c < this.cols; c++)
			{
			for(int r = 0; r < this.rows; r++)
				{
				int pixVal = (int)(this.getPix(b, r, c) * scale);
				// Square-root stretch of the 0..255 value: 0 gives 15, 63 gives 16*8 - 1 = 127,
				// and 255 gives 16*16 - 1 = 255.
				pixVal = (int) (16.0*Math.sqrt(pixVal + 1)) - 1;
				int red = pixVal;
				int grn = pixVal;
				int blu = pixVal;
				// The grey value goes into all three channels with full alpha.
				data[i++] = (0xff000000) | red << 16 | grn << 8 | blu;
				}
			}
		
  		// Create scaled image
		return(RalroRen_2.makeImage(data, this.cols, this.rows));
		}


	/* ------------------------ getXYZ --------------------------------------------
	* Returns the x, y, z coordinates in the CIE mixing space at row, col, normalized to
	* x + y + z = 1.
	* Output array of 3 floats
	* uses the color flag and spline interpolation between filter bands.
	* ------------------------------------------------------------------------------- */

	public float[] getXYZ(int	colorFlag, int row, int col)
		{
		float[] xyz = new float[3];
		double[] s = new double[bands]; 


		// Flag 0 weights all bands equally; flags 1 to 6 pick the interpolated illuminant A, C,
		// D50, D55, D65 or D75. Any other flag leaves every weight at zero.
		switch(colorFlag)
			{
			case 0:
			for(int b = 0; b < bands; b++)
				{s[b] = 1.0;};
			break;

			case 1:
			for(int b = 0; b < bands; b++)
				{s[b] = this.aint[b];};
			break;

			case 2:
			for(int b = 0; b < bands; b++)
				{s[b] = this.cint[b];};
			break;

			case 3:
			for(int b = 0; b < bands; b++)
				{s[b] = this.d50int[b];};
			break;

			case 4:
			for(int b = 0; b < bands; b++)
				{s[b] = this.d55int[b];};
			break;

			case 5:
			for(int b = 0; b < bands; b++)
				{s[b] = this.d65int[b];};
			break;

			case 6:
			for(int b = 0; b < bands; b++)
				{s[b] = this.d75int[b];};
			break;
			}

  		double xSum = 0.0;
		double ySum = 0.0;
		double zSum = 0.0;
		double fac = 0.0;
		double kSum = 0.0;

  		// Uses the same Simpson weights as setRGBFilters, over noImages() bands.
  		for(int w = 0; w < this.noImages(); w++)
			{
			if(fac == 4.0)
				{fac = 2.0;}
			else
				{fac = 4.0;};
			if(w == 0 | w == this.noImages() -1)
				{fac = 1.0;};
			// Radiance at this pixel, weighted by the Simpson factor and the illuminant.
			double radPix = fac*s[w]
					* this.imageScale[w] * this.getPix(w, row, col);
			xSum += radPix*this.xint[w];
			ySum += radPix*this.yint[w];
			zSum += radPix*this.zint[w];
			// kSum is the illuminant's weighted y response, so dividing by it scales the result
			// relative to the illuminant's brightness.
			kSum += fac*s[w]*this.yint[w];
			}

		xyz[0] = (float) (xSum / kSum);
		xyz[1] = (float) (ySum / kSum);
		xyz[2] = (float) (zSum / kSum);

		// Dividing by the sum gives chromaticity: sums of 2, 3 and 5 become 0.2, 0.3 and 0.5.
		float xyzSum = xyz[0] + xyz[1] + xyz[2];
		xyz[0] /= xyzSum;
		xyz[1] /= xyzSum;
		xyz[2] /= xyzSum;

		return xyz;
		}


	/* ------------------------ getRGBImage --------------------------------------------
	* Create RGB image using the CIE color matching functions (or the IR false color
	* filter when rgbIR is set) through spline interpolation.
	* Applies Gamma Correction; brightest pixel is scaled to 255.
	* ------------------------------------------------------------------------------- */

	public BufferedImage getRGBImage(int opt)
		{
		float[][] r = new float[rows][cols];
		float[][] g = new float[rows][cols];
		float[][] b = new float[rows][cols];

		// The middle band's scale is only printed.
		System.out.println("RadScale " + this.imageScale[this.bands / 2]);
		double norm;
		// The divisor comes from setRGBFilters, so it reflects the imageScale that was current
		// when the filters were last built.
		if(!rgbIR)
			{norm = this.normFactor;}
		else
			{norm = this.normFactorIR;};

		for(int i = 0; i < this.rows; i++)
			{
			for(int j = 0; j < this.cols; j++)
				{
				double xSum = 0.0;
				double ySum = 0.0;
				double zSum = 0.0;
				double fac = 0.0;

				// The same Simpson-weighted integral as getXYZ, with no illuminant weighting.
				for(int w = 0; w < this.noImages(); w++)
					{
					if(fac == 4.0)
						{fac = 2.0;}
					else
						{fac = 4.0;};
					if(w == 0 | w == this.noImages() -1)
						{fac = 1.0;};
					double radPix = fac
						* this.imageScale[w] * this.getPix(w, i, j);
					if(!rgbIR)
						{
						xSum += radPix*this.xint[w];
						ySum += radPix*this.yint[w];
						zSum += radPix*this.zint[w];
						}
					else
						{
						// IR mode moves the channels along: the IR filter feeds red, x feeds green
						// and y feeds blue.
						xSum += radPix*this.firint[w];
						ySum += radPix*this.xint[w];
						zSum += radPix*this.yint[w];
						};
					}

				r[i][j] = (float) (xSum / norm);
				g[i][j] = (float) (ySum / norm);
				b[i][j] = (float) (zSum / norm);
				}
			}

		// Gamma correction; scale to 0-4095
		float max = 0.0f;
		for(int i = 0; i < this.rows; i++)
			{
			for(int j = 0; j < this.cols; j++)
				{
				// The gamma curve acts on green only; red and blue are then scaled by the same
				// ratio, which keeps the colour ratios.
				double yNoGamma = g[i][j];
				// Guards the ratio below against division by zero; with green at 0 the ratio is 0,
				// so red and blue become 0 too.
				if(yNoGamma == 0) {yNoGamma = 1.0;};
				// For example, green = 409.5 gives 4095 * 0.1^0.65, about 917, a ratio of about
				// 2.24.
				if(g[i][j] > 0)
					{g[i][j] = (float) (4095.0*Math.pow(g[i][j]/4095.0, 0.65));};
				double scale = g[i][j] / yNoGamma;
				r[i][j] *= scale;
				b[i][j] *= scale;
				max = Math.max(max, r[i][j]);
				max = Math.max(max, g[i][j]);
				max = Math.max(max, b[i][j]);
					}
			}
		System.out.println("RGB max for scale: " + max);
		// One factor for the whole image maps the largest channel value to 255.
		double scale = 255.0 / max;

  		// Scale to 0-255 rgb
		for(int i = 0; i < this.rows; i++)
			{
			for(int j = 0; j < this.cols; j++)
				{
		   		// Clamped at 255 before the colour matrix, which mixes the channels again.
		   		r[i][j] = Math.min(255.0f, (float) (scale*r[i][j]));
				g[i][j] = Math.min(255.0f, (float) (scale*g[i][j]));
				b[i][j] = Math.min(255.0f, (float) (scale*b[i][j]));
				}
			}

		/* Apply inverse camera transform with sRGB boundary clipping,
		only valid for vis rgb.
		* ---------------------------------------------------------------- */

		if(!rgbIR)
	        		{
			for(int i = 0; i < this.rows; i++)
				{
				for(int j = 0; j < this.cols; j++)
					{
					double rx = r[i][j];
					double gx = g[i][j];
					double bx = b[i][j];
		        		// The fixed 3x3 matrix can produce values outside 0..255, so each channel
		        		// is clipped afterwards.
		        		r[i][j] = (float) (1.910*rx - 0.532*gx - 0.288*bx);
		        		g[i][j] = (float) (-0.985*rx + 1.999*gx - 0.028*bx);
		        		b[i][j] = (float) (0.058*rx - 0.118*gx + 0.898*bx);
					r[i][j] = Math.min(255.0f, Math.max(0.0f, r[i][j]));
					g[i][j] = Math.min(255.0f, Math.max(0.0f, g[i][j]));
					b[i][j] = Math.min(255.0f, Math.max(0.0f, b[i][j]));
					}
				}
	        		};

  		// Create scaled image

		int pixels[] = new int[this.rows * this.cols];
		// Note bil order
		int i = 0;
		// Packed column by column with full alpha, the same order as getBandImage.
		for(int x = 0; x < this.cols; x++)
			{
			for(int y = 0; y < this.rows; y++)
				{
				int rp = (int) r[y][x];
				int gp = (int) g[y][x];
				int bp = (int) b[y][x];
				pixels[i++] = (0xff000000) | rp << 16 | gp << 8 | bp;
				}
			}
		return (RalroRen_2.makeImage(pixels, this.cols, this.rows));

		}  // end getRGBImage


	/* ------------------------------------------------------------------------------
	* Loads normalized reflectance file values from filename, interpolates
	* corresponding reflectances into normRef[].
	* Wavelengths <= 300 are taken as micrometers with reflectance in percent.
	* ----------------------------------------------------------------------------- */

	public boolean getNormRef(String fname)
		{
		InputStream f;
		byte[] buf;
		try
			{
			f = new FileInputStream(fname);
			// The whole file is read at once; available() is taken as its length.
			int bs = f.available();
			buf = new byte[bs];
			f.read(buf);
			f.close(); 
			}
		catch(FileNotFoundException e)
			{return false;} 
		catch(java.io.IOException e)
			{return false;}

		String s = new String(buf);
		StringTokenizer datLine = new StringTokenizer(s, "\n");
		// The first two lines are printed and skipped; each remaining line holds a wavelength and
		// a reflectance separated by a space.
		String line = datLine.nextToken();
		System.out.println(line);
 		StringTokenizer datItem = new StringTokenizer(line, " ");
		line = datLine.nextToken();
		System.out.println(line);

		// Counted after two lines are taken, so npts is the number of data lines; empty lines are
		// skipped by the tokenizer.
		int npts = datLine.countTokens();
		double[] wvlNrm = new double[npts];
		double[] refNrm = new double[npts];

		for(int b = 0; b < npts; b++)
			{
			line = datLine.nextToken();
			datItem = new StringTokenizer(line, " ");
			Double dval = new Double(datItem.nextToken());
			wvlNrm[b] = dval.doubleValue();
			dval = new Double(datItem.nextToken());
			refNrm[b] = dval.doubleValue();
			}

		// Only the first wavelength is checked: 0.55 with 45 becomes 550 nm with 0.45.
		if(wvlNrm[0] <= 300.0)
			{
			for(int b = 0; b < npts; b++)
				{
				wvlNrm[b] *= 1000.0;
				refNrm[b] /= 100.0;
				}
			}

		double[] rdp = new double[npts];
		// The spline coefficients are prepared once and reused for every band.
		rdp = MyMath_2.initSpline(wvlNrm, refNrm, npts, MyMath_2.LARGE, MyMath_2.LARGE); 
		for(int b = 0; b < bands; b++)
			{
			// Evaluated at the nominal band wavelength, so setIrrad must run after this for its
			// division to use the new values.
			normRef[b] = 
				(float) MyMath_2.interpSpline(wvlNrm, refNrm, rdp, npts, lambda[b]);
			}
		System.out.println("Normalization reflectance read from: " + fname);
		return true;
		}

	/* ---------------------------- resetXGain ------------------------------------------
	*  reset x gain, = 1.0
	* ----------------------------------------------------------------------------- */

	public void resetXGain()
		{
		for(int b = 0; b < bands; b++) {xGain[b] = 1.0f;};
		}


	/* ------------------------------------------------------------------------------
	Loads X gain from filename, interpolates into xGain[].
	* ----------------------------------------------------------------------------- */

	public boolean getXGain(String fname)
		{
		InputStream f;
		byte[] buf;

		try
			{
			f = new FileInputStream(fname);
			int bs = f.available();
			buf = new byte[bs];
			f.read(buf);
			f.close(); 
			}
		catch(FileNotFoundException e)
			{return false;} 
		catch(java.io.IOException e)
			{return false;}

		// Unlike the reflectance and irradiance files, every line here is data: wavelength then
		// gain, separated by a space.
		String s = new String(buf);
		StringTokenizer datLine = new StringTokenizer(s, "\n");
		int npts = datLine.countTokens();
		double[] wvlG = new double[npts];
		double[] xG = new double[npts];

		for(int b = 0; b < npts; b++)
			{
			String line = datLine.nextToken();
 			StringTokenizer datItem = new StringTokenizer(line, " ");
			Double dval = new Double(datItem.nextToken());
			wvlG[b] = dval.doubleValue();
			dval = new Double(datItem.nextToken());
			xG[b] = dval.doubleValue();
			}

		double[] rdp = new double[npts];
		// The spline is evaluated at the nominal band wavelengths; the gains take effect in getPix
		// right away.
		rdp = MyMath_2.initSpline(wvlG, xG, npts, MyMath_2.LARGE, MyMath_2.LARGE); 
		for(int b = 0; b < bands; b++)
			{
			xGain[b] = 
				(float) MyMath_2.interpSpline(wvlG, xG, rdp, npts, lambda[b]);
			}
		return true;
		}

	/* ---------------------------- getSavedCal -------------------------------------- */

	public boolean getSavedCal()
		{
		InputStream f;
		System.out.println("Calibration frame read from: " + this.calFile);
		
		try
			{
			// The cal frame has no header; floats start at byte 0.
			f = new FileInputStream(this.path + this.calFile);

			// One file row holds all bands of one cube row as little-endian floats: 4 * bands *
			// cols bytes.
			byte[] imgRow = new byte[4*image];
			int kk = 0;
			// Rows and columns run in reverse, the same orientation as the 16-bit cube file.
			for(int r = rows - 1; r >= 0; r--)
				{	
				f.read(imgRow);
				kk = 0;
				for(int b = 0; b < bands; b++)
					{
					for(int c = cols - 1; c >= 0; c--)
						{
						byte[] byteFloat = new byte[4];
						System.arraycopy(imgRow, kk, byteFloat, 0, 4);
						cal[b][r][c] = Endian.getLittleFloat(byteFloat);
						kk += 4;
						}
					}
				}
			f.close();
			return true;
			}
		
		catch(java.io.IOException e)
			{
			System.out.println("Error reading " + this.calFile);
			// A missing file is also an IOException and lands here; rows read before a failure
			// keep their new values.
			return false;
			}
		}

	
	/* ---------------------------- writeGain ----------------------------------------- */

	public void writeGain()
		{
		// Written to the working directory under a fixed name, replacing any earlier file.
		String fn = "gain.txt";

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);

		NumberFormat n2 = NumberFormat.getInstance();
		n2.setMaximumFractionDigits(6);
		n2.setMinimumFractionDigits(6);
		n2.setGroupingUsed(false);

		String source = 
			"# wavelength(nm), gain (mW/cm2/sr/nm/count) \r\n";
		
		for(int b = 0; b < this.bands; b++)
			{
			// The gain at each band is the radiance scale times the cal factor at the centre pixel
			// (rows/2, cols/2).
			source += nf.format(lambda[b]) + "  " 
				+ this.imageScale[b]*cal[b][rows/2][cols/2] + " \r\n";
			}	
		byte[] buf = source.getBytes();
		OutputStream f0;

		try
			{
			// Write errors are swallowed, so the method gives no sign of failure.
			f0 = new FileOutputStream(fn);
			f0.write(buf);
			f0.close();
			}
		catch(java.io.IOException e)	{}	// Ignore write errors
		}


	/* ----------------------------- dispParameters --------------------------------------
	polynomial fit of wavelength to band position.
	returns the fit coefficients.
	* ----------------------------------------------------------------------------- */

	private double[] dispParameters(int bStart, int bStop)
		{
		// bStop is exclusive, so noCalPts bands are fitted, at positions 0 to noCalPts - 1.
		int noCalPts = bStop - bStart;
		double[] wvlcal = new double[noCalPts];
		double[] pixpos = new double[noCalPts];

		int b = bStart;
		// Wavelengths come from wavelength(), so with averaging they are group centres.
		for(int bb = 0; bb < noCalPts; bb++)
			{
				wvlcal[bb] = wavelength(b++);
				pixpos[bb] = (double) bb;
				}
		SVD fit = new SVD();

		// Unit weights make every band count equally in the fit.
		double[] sig = new double[noCalPts];
		for(int i = 0; i < noCalPts; i++)
			{
			sig[i] = 1.0;
   			}
		double[] coef = new double[4];
		// Three basis terms give a quadratic; only coef[0] to coef[2] are used. For example,
		// wavelengths 400, 402 and 404 fit as 400, 2 and 0.
		coef = fit.svdFit(pixpos, wvlcal, sig, noCalPts, 3);
		System.out.println(fit.nrerror);

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);

		String outLine = "  Wvl      Pos      Cal     Dif \r\n";
		double chisq = 0.0;
		for(int i = 0; i < noCalPts; i++)
			{
			// Evaluates the fitted quadratic at each position to print the residual table.
			double wvl2 = coef[0] + pixpos[i]*coef[1] + pixpos[i]*pixpos[i]*coef[2];
		    	double dif = wvlcal[i] - wvl2;
			outLine += nf.format(wvlcal[i]) + "    " + nf.format(pixpos[i])
					+ "    " + nf.format(wvl2) + "    " + nf.format(dif) + "\r\n";
			// With unit weights, the chi-square is the plain sum of squared residuals in nm².
			chisq += dif*dif;
			}
		System.out.print(outLine);
		System.out.println("\r\nChi-Sqr = " + nf.format(chisq));
		return coef;
		}


// ----------------------------------------- Utility Methods ---------------------------

	/* -------------- ubyte  ---------------------------------------- */
	// Converts signed byte to integer
	// Ensures proper treatment as an unsigned int
	private int ubyte(byte b)
		{
		// Adds 256 to negative bytes: -1 becomes 255 and -128 becomes 128, the same as b & 0xFF.
		if(b < 0) {return 256 + b;};
		return b;
		}

	/* -------------- ushort  ---------------------------------------- */
	// Converts signed short to integer
	// Ensures proper treatment as an unsigned short
	private int ushort(short s)
		{
		// Adds 65536 to negative shorts: -1 becomes 65535.
		if(s < 0) {return 65536 + s;};
		return s;
		}
		
}   // end ImageCube
