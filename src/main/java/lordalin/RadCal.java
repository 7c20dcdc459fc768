/*
 * Builds and applies a per-pixel radiometric gain frame for an ImageCube from a LabSphere
 * measurement. The constructor copies the cube's geometry, exposure settings and starting gains.
 * It then models the sphere's radiance at each band wavelength by spline interpolation and
 * normalizes that model to a peak of 1. Calibration relies on readDark for per-column offsets and
 * setND for filter transmission, because readCal uses both when it subtracts dark, divides out
 * filter and source, and inverts the response into gains with a separate per-band radiance scale.
 * saveCal and getSavedCal store and reload gains and scale as little-endian floats, and clearCal
 * resets to unit gain.
 */
package lordalin;

import MyMath.Endian;
import MyMath.MyMath_2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.StringTokenizer;

// A class to handle radiometric calibration

public class RadCal { 
    /**
     * The cube whose dimensions, exposure settings, wavelengths and starting gains are read here;
     * clearCal also writes into its header bytes.
     */
    ImageCube imc; 
    int bands, rows, cols;
    /**
     * Bytes in one raw 16-bit row: cols samples for each band at 2 bytes each; saved float rows
     * use twice this.
     */
    int image;
    float cal[][][];        // [chan][row][col] 
    float source[];         // LabSphere model 
    float ndFilter[];       // Neutral Density Filter model 
    int dark[][];           // [chan][col] 
    /**
     * Exposure settings copied once at construction; intTimeImage converts radScale between
     * integration times in readCal, saveCal and getSavedCal.
     */
    float intTimeImage, frmTimeImage, fNoImage, gainImage, lensImage; 
    String calFileName, calFilePath, darkFileName; 
    /**
     * Integration time of the gain frame that readCal reads; it is not set in this class and
     * enters radScale directly, so it must be assigned before readCal.
     */
    float intTimeFile; 
    /**
     * Per-band factor from counts to radiance, kept apart from cal so the gains stay relative to
     * the most responsive pixel.
     */
    float radScale[]; 
    /**
     * intLabS and intSrc are only printed; maxSrc is the peak band radiance that normalizes source
     * and enters radScale.
     */
    float intLabS, intSrc, maxSrc;   // Labsphere and actual radiance integrals 
    /**
     * User transmission table for filter number 4 in setND, held by reference exactly as passed to
     * setNDfromFile.
     */
    private double mwvl[], mtrn[];   // For NDfilter from file feature 

    /**
     * Static, so readCalData's reassignment and the constructor's recount affect every RadCal, as
     * do the two tables below.
     */
    private static int noLabS = 26;
    /**
     * Default wavelengths of the sphere radiance table; readCalData replaces this array when its
     * file loads.
     */
    private static double[] wvlLabS = {
        300.,   310.,  320.,  330.,  340.,  350.,  400.,  450., 500., 555., 
        600.,   655.,  700.,  800.,  900., 1050., 1150., 1200., 1300., 1540., 
        1600., 1700., 2000., 2100., 2300., 2400.}; 
    /**
     * Radiance paired index by index with wvlLabS.
     */
    private static double[] radLabS = {
        0.000314, 0.000489, 0.000723, 0.00101,  0.00139,  0.00186,  0.00726, 0.0183,
        0.0338,   0.0546,   0.0726,   0.0918,   0.105,    0.122,    0.122,   0.117, 
        0.102,    0.0936,   0.0845,   0.0409,   0.0371,   0.0323,   0.00988, 0.00940, 
        0.00672,  0.00436}; 
      

    /**
     * A grid of 120 wavelengths about 4 nm apart, from 406.06 to 909.98; the three built-in filter
     * tables use the same values.
     */
    private static final double wvl72sND4[] = {
         406.060,  410.061,  414.066,  418.075,  422.088,  426.104,  430.125,  434.150,
         438.179,  442.211,  446.248,  450.289,  454.333,  458.382,  462.434,  466.490,
         470.551,  474.615,  478.684,  482.756,  486.832,  490.912,  494.996,  499.084,
         503.176,  507.272,  511.372,  515.476,  519.584,  523.696,  527.812,  531.932,
         536.056,  540.183,  544.315,  548.451,  552.590,  556.734,  560.881,  565.033,
         569.188,  573.347,  577.511,  581.678,  585.849,  590.025,  594.204,  598.387,
         602.574,  606.765,  610.960,  615.159,  619.362,  623.569,  627.780,  631.995,
         636.213,  640.436,  644.663,  648.893,  653.128,  657.367,  661.609,  665.856,
         670.106,  674.361,  678.619,  682.881,  687.148,  691.418,  695.692,  699.970,
         704.252,  708.538,  712.828,  717.123,  721.420,  725.722,  730.028,  734.338,
         738.652,  742.970,  747.292,  751.617,  755.947,  760.281,  764.618,  768.960,
         773.305,  777.655,  782.008,  786.365,  790.727,  795.092,  799.461,  803.835,
         808.212,  812.593,  816.978,  821.367,  825.760,  830.157,  834.558,  838.963,
         843.372,  847.785,  852.201,  856.622,  861.047,  865.475,  869.908,  874.345,
         878.785,  883.230,  887.678,  892.131,  896.587,  901.047,  905.512,  909.980 };

    /**
     * Transmission of filter 1 at each wvl72sND4 point; setND interpolates it to the band
     * wavelengths.
     */
    private static final double trn72sND4[] = {
      0.2503, 0.2502, 0.2456, 0.2431, 0.2448, 0.2462, 0.2527, 0.2531,
      0.2490, 0.2493, 0.2542, 0.2663, 0.2803, 0.2912, 0.2946, 0.2987,
      0.2969, 0.2953, 0.2928, 0.2914, 0.2888, 0.2876, 0.2867, 0.2870,
      0.2868, 0.2864, 0.2876, 0.2885, 0.2902, 0.2924, 0.2949, 0.2984,
      0.3002, 0.3036, 0.3062, 0.3087, 0.3106, 0.3116, 0.3132, 0.3113,
      0.3085, 0.3041, 0.2985, 0.2912, 0.2853, 0.2801, 0.2764, 0.2750,
      0.2751, 0.2752, 0.2761, 0.2775, 0.2785, 0.2787, 0.2772, 0.2750,
      0.2719, 0.2697, 0.2671, 0.2654, 0.2637, 0.2626, 0.2629, 0.2640,
      0.2664, 0.2699, 0.2744, 0.2804, 0.2856, 0.2911, 0.2948, 0.2974,
      0.2997, 0.3000, 0.2987, 0.2978, 0.2942, 0.2913, 0.2864, 0.2816,
      0.2772, 0.2725, 0.2663, 0.2613, 0.2557, 0.2502, 0.2462, 0.2405,
      0.2358, 0.2308, 0.2261, 0.2213, 0.2187, 0.2146, 0.2097, 0.2056,
      0.2024, 0.1999, 0.1977, 0.1939, 0.1914, 0.1873, 0.1869, 0.1856,
      0.1838, 0.1810, 0.1796, 0.1776, 0.1763, 0.1735, 0.1703, 0.1700,
      0.1705, 0.1686, 0.1667, 0.1649, 0.1640, 0.1619, 0.1602, 0.1576};


    private static final double wvl72sND8[] = {
         406.060,  410.061,  414.066,  418.075,  422.088,  426.104,  430.125,  434.150,
         438.179,  442.211,  446.248,  450.289,  454.333,  458.382,  462.434,  466.490,
         470.551,  474.615,  478.684,  482.756,  486.832,  490.912,  494.996,  499.084,
         503.176,  507.272,  511.372,  515.476,  519.584,  523.696,  527.812,  531.932,
         536.056,  540.183,  544.315,  548.451,  552.590,  556.734,  560.881,  565.033,
         569.188,  573.347,  577.511,  581.678,  585.849,  590.025,  594.204,  598.387,
         602.574,  606.765,  610.960,  615.159,  619.362,  623.569,  627.780,  631.995,
         636.213,  640.436,  644.663,  648.893,  653.128,  657.367,  661.609,  665.856,
         670.106,  674.361,  678.619,  682.881,  687.148,  691.418,  695.692,  699.970,
         704.252,  708.538,  712.828,  717.123,  721.420,  725.722,  730.028,  734.338,
         738.652,  742.970,  747.292,  751.617,  755.947,  760.281,  764.618,  768.960,
         773.305,  777.655,  782.008,  786.365,  790.727,  795.092,  799.461,  803.835,
         808.212,  812.593,  816.978,  821.367,  825.760,  830.157,  834.558,  838.963,
         843.372,  847.785,  852.201,  856.622,  861.047,  865.475,  869.908,  874.345,
         878.785,  883.230,  887.678,  892.131,  896.587,  901.047,  905.512,  909.980 };

    /**
     * Transmission of filter 2 at each wvl72sND8 point.
     */
    private static final double trn72sND8[] = {
      0.1222, 0.1202, 0.1127, 0.1107, 0.1128, 0.1154, 0.1178, 0.1157,
      0.1163, 0.1168, 0.1210, 0.1272, 0.1357, 0.1418, 0.1423, 0.1437,
      0.1432, 0.1434, 0.1406, 0.1382, 0.1369, 0.1358, 0.1338, 0.1333,
      0.1330, 0.1329, 0.1328, 0.1334, 0.1344, 0.1355, 0.1372, 0.1390,
      0.1417, 0.1440, 0.1453, 0.1471, 0.1483, 0.1485, 0.1496, 0.1482,
      0.1459, 0.1428, 0.1385, 0.1342, 0.1296, 0.1261, 0.1244, 0.1237,
      0.1239, 0.1246, 0.1259, 0.1273, 0.1285, 0.1292, 0.1295, 0.1288,
      0.1276, 0.1267, 0.1251, 0.1247, 0.1241, 0.1238, 0.1244, 0.1262,
      0.1290, 0.1330, 0.1371, 0.1434, 0.1489, 0.1550, 0.1597, 0.1642,
      0.1671, 0.1696, 0.1715, 0.1718, 0.1719, 0.1710, 0.1696, 0.1664,
      0.1640, 0.1624, 0.1591, 0.1564, 0.1532, 0.1500, 0.1471, 0.1437,
      0.1403, 0.1378, 0.1341, 0.1327, 0.1300, 0.1267, 0.1252, 0.1223,
      0.1202, 0.1185, 0.1170, 0.1146, 0.1125, 0.1099, 0.1091, 0.1077,
      0.1075, 0.1052, 0.1046, 0.1036, 0.1026, 0.1022, 0.0995, 0.0985,
      0.0976, 0.0974, 0.0949, 0.0935, 0.0928, 0.0918, 0.0911, 0.0898};


    private static final double wvl72sND48[] = {
         406.060,  410.061,  414.066,  418.075,  422.088,  426.104,  430.125,  434.150,
         438.179,  442.211,  446.248,  450.289,  454.333,  458.382,  462.434,  466.490,
         470.551,  474.615,  478.684,  482.756,  486.832,  490.912,  494.996,  499.084,
         503.176,  507.272,  511.372,  515.476,  519.584,  523.696,  527.812,  531.932,
         536.056,  540.183,  544.315,  548.451,  552.590,  556.734,  560.881,  565.033,
         569.188,  573.347,  577.511,  581.678,  585.849,  590.025,  594.204,  598.387,
         602.574,  606.765,  610.960,  615.159,  619.362,  623.569,  627.780,  631.995,
         636.213,  640.436,  644.663,  648.893,  653.128,  657.367,  661.609,  665.856,
         670.106,  674.361,  678.619,  682.881,  687.148,  691.418,  695.692,  699.970,
         704.252,  708.538,  712.828,  717.123,  721.420,  725.722,  730.028,  734.338,
         738.652,  742.970,  747.292,  751.617,  755.947,  760.281,  764.618,  768.960,
         773.305,  777.655,  782.008,  786.365,  790.727,  795.092,  799.461,  803.835,
         808.212,  812.593,  816.978,  821.367,  825.760,  830.157,  834.558,  838.963,
         843.372,  847.785,  852.201,  856.622,  861.047,  865.475,  869.908,  874.345,
         878.785,  883.230,  887.678,  892.131,  896.587,  901.047,  905.512,  909.980 };

    /**
     * Transmission of filter 3 at each wvl72sND48 point.
     */
    private static final double trn72sND48[] = {
0.0376, 0.0367, 0.0345, 0.0318, 0.0339, 0.0318, 0.0337, 0.0305,
0.0319, 0.0301, 0.0333, 0.0351, 0.0395, 0.0415, 0.0447, 0.0455,
0.0453, 0.0445, 0.0430, 0.0426, 0.0423, 0.0412, 0.0403, 0.0405,
0.0409, 0.0402, 0.0403, 0.0404, 0.0407, 0.0414, 0.0423, 0.0430,
0.0441, 0.0448, 0.0455, 0.0465, 0.0473, 0.0479, 0.0479, 0.0474,
0.0460, 0.0446, 0.0424, 0.0400, 0.0378, 0.0362, 0.0352, 0.0351,
0.0350, 0.0353, 0.0355, 0.0364, 0.0368, 0.0370, 0.0370, 0.0364,
0.0359, 0.0352, 0.0346, 0.0343, 0.0336, 0.0337, 0.0339, 0.0344,
0.0357, 0.0371, 0.0389, 0.0415, 0.0443, 0.0471, 0.0489, 0.0507,
0.0523, 0.0531, 0.0537, 0.0536, 0.0528, 0.0520, 0.0507, 0.0492,
0.0475, 0.0462, 0.0445, 0.0429, 0.0418, 0.0407, 0.0387, 0.0375,
0.0353, 0.0344, 0.0337, 0.0320, 0.0309, 0.0297, 0.0289, 0.0277,
0.0265, 0.0255, 0.0258, 0.0238, 0.0235, 0.0226, 0.0219, 0.0214,
0.0216, 0.0200, 0.0199, 0.0194, 0.0195, 0.0198, 0.0180, 0.0184,
0.0185, 0.0172, 0.0175, 0.0167, 0.0168, 0.0155, 0.0161, 0.0140};



    // Constructor; called when ImageCube is constructed 
    public RadCal(ImageCube cube) {     
        // Geometry and exposure come from the cube; every array below is sized from these values.
        imc = cube;
        cols = imc.cols; 
        bands = imc.bands;
        rows = imc.rows;
        // Two bytes per 16-bit sample, so a raw row of 100 columns and 50 bands is 10000 bytes.
        image = cols * bands * 2;
        fNoImage = imc.fNo;
        intTimeImage = imc.intT;
        frmTimeImage = imc.frmT;
        gainImage = imc.gain;
        lensImage = imc.lens;

        cal = new float[bands][rows][cols];
        radScale = new float[bands];
        source = new float[bands];
        ndFilter = new float[bands];
        dark = new int[bands][cols];

        // Gains start as a copy of the cube's own cal and imageScale, with no dark and no filter,
        // so an uncalibrated cube keeps its current scaling.
        calFileName = imc.getCalFileName();
        darkFileName = "None";
        // The band loops sit inside the row loop, so ndFilter, radScale and dark are rewritten
        // once per row with the same values; only cal needs every row.
        for(int r = 0; r < rows; r++) {
            for(int b = 0; b < bands; b++) {
                ndFilter[b] = 1.0f;
                radScale[b] = imc.imageScale[b];
                for(int c = 0; c < cols; c++) {
                    cal[b][r][c] = imc.cal[b][r][c];
                    dark[b][c] = 0; }
            }
        }

        // This must run before the spline is built, because a loaded file replaces the static
        // wavelength and radiance tables used below.
        if(!readCalData())
            System.out.println("Using default Labsphere calibration"); 
        else
            System.out.println("Using Labsphere calibration data from file");

        /* Integrating interpolated LabSphere data & cubic spline interpolator */
        noLabS = wvlLabS.length; 
        double rdp[] = new double[noLabS];
        // Both end derivatives are passed as LARGE, which conventionally requests natural spline
        // end conditions. rdp holds the second derivatives that every later interpSpline call on
        // this table needs.
        rdp = MyMath_2.initSpline(wvlLabS, radLabS, noLabS, MyMath_2.LARGE, MyMath_2.LARGE); 

        // Trapezoid rule with 1 nm steps from 200 to 2500: the two end values are halved, and the
        // loop adds the 2299 interior points 201 to 2499.
        intLabS = (float)(MyMath_2.interpSpline(wvlLabS, radLabS, rdp, noLabS, 200.) + 
                          MyMath_2.interpSpline(wvlLabS, radLabS, rdp, noLabS, 2500.)) * .5f;
        for(int b = 1; b < 2300; b++) 
            intLabS += MyMath_2.interpSpline(wvlLabS, radLabS, rdp, noLabS, 200 + b);

        /* Creating interpolated LabSphere radiance model in bands */ 
        maxSrc = -1.f;
        for(int b = 0; b < bands; b++) {
            // Source radiance at each band's wavelength, from the spline prepared above.
            source[b] = (float) MyMath_2.interpSpline(wvlLabS, radLabS, rdp, noLabS,imc.lambda[b]);
            maxSrc = Math.max(maxSrc, source[b]); }

        /* Integrating the LabSphere radiance model over the bands */
        intSrc = .5f * (source[0] + source[bands - 1]);
        // Trapezoid sum over the bands at unit spacing, afterwards multiplied by getDisp1(); with
        // one band the end terms give source[0] and the loop is skipped.
        for(int b = 1; b < bands - 1; b++)
            intSrc += source[b]; 
        intSrc *= imc.spCal.getDisp1();

        System.out.print("LabSphere integral " + intLabS + "; " +
                         "Band integral " + intSrc + "  (mW/cm2-sr)\r\n");
        System.out.print("MaxSrc " + maxSrc + " (mW/cm2-sr-nm)\r\n");

        // After this the brightest band is 1, so readCal's division by source keeps gains in count
        // scale, and maxSrc restores physical units through radScale.
        for(int b = 0; b < bands; b++) { /* Normalized LabSphere radiance */
            source[b] /= maxSrc; }

    }  



    /**
     * Resets to unit gain and unit radScale with no dark and no filter, and clears one byte of the
     * cube header.
     */
    public void clearCal() {
        calFileName = "None";
        darkFileName = "None";
        imc.header.headb[11032] = 0;
        for(int b = 0; b < bands; b++) {
            ndFilter[b] = 1f;
            radScale[b] = 1f;
            for(int c = 0; c < cols; c++) {
                for(int r = 0; r < rows; r++) cal[b][r][c] = 1f;
                dark[b][c] = 0;
            }
        }
    } 



    /**
     * Returns the live array, not a copy: later readCal, getSavedCal or clearCal calls change what
     * the caller sees, while killCal swaps in a new array and leaves an earlier reference on the
     * old data.
     */
    public float[][][] getCal() {
        return cal; 
    }  

 

    /**
     * Keeps both arrays by reference for filter 4; this must be called before setND(4), and later
     * edits to the caller's arrays change what a later setND(4) uses.
     */
    public void setNDfromFile(double wvl[], double trn[]) {
        mwvl = wvl;
        mtrn = trn;
    } 



    /**
     * Fills ndFilter by interpolating the chosen table at each band wavelength: 0 means no filter
     * (all 1), 1 to 3 select the built-in tables, 4 selects the table from setNDfromFile, and any
     * other number leaves ndFilter unchanged. readCal divides by these values, so the filter is
     * set before the gain frame is read.
     */
    public void setND(int filterNo) { // Interpolating measured filter transmission 
        float[] wvlImage = new float[bands];
        for(int b = 0; b < bands; b++) 
            wvlImage[b] = (float) imc.lambda[b];

        if(filterNo == 0) {  // default = no filter 
            for(int b = 0; b < bands; b++) {
                ndFilter[b] = 1f; 
            }
        } else if(filterNo == 1) { 
            int noFiltPts = wvl72sND4.length;
            // A zero-filled rdp has no spline second derivatives, so interpSpline acts as
            // piecewise-linear interpolation between table points.
            double rdp[] = new double[noFiltPts]; 
            for(int b = 0; b < bands; b++) 
                ndFilter[b] = (float) MyMath_2.interpSpline(wvl72sND4, trn72sND4, rdp, noFiltPts, wvlImage[b]);
        } else if(filterNo == 2) { 
            int noFiltPts = wvl72sND8.length;
            double rdp[] = new double[noFiltPts]; 
            for(int b = 0; b < bands; b++) 
                ndFilter[b] = (float) MyMath_2.interpSpline(wvl72sND8, trn72sND8, rdp, noFiltPts, wvlImage[b]);
        } else if(filterNo == 3) { 
            int noFiltPts = wvl72sND48.length;
            double rdp[] = new double[noFiltPts]; 
            for(int b = 0; b < bands; b++) 
                ndFilter[b] = (float) MyMath_2.interpSpline(wvl72sND48, trn72sND48, rdp, noFiltPts, wvlImage[b]);
        } else if(filterNo == 4) { 
            // With no earlier setNDfromFile call, mwvl is null and this throws
            // NullPointerException.
            int noFiltPts = mwvl.length;
            double rdp[] = new double[noFiltPts]; 
            for(int b = 0; b < bands; b++) 
                ndFilter[b] = (float) MyMath_2.interpSpline(mwvl, mtrn, rdp, noFiltPts, wvlImage[b]);
        }
    } 


 
    // Read calibration frame from file, -> cal[bands][rows][cols] 
    public boolean readCal(String fname) {
        System.out.println("Cube rows = " + rows);
        // Cleared first because the read loop below adds into cal instead of assigning; if the
        // file cannot be opened, cal is left all zero.
        for(int b = 0; b < bands; b++) 
            for(int c = 0; c < cols; c++)
                for(int r = 0; r < rows; r++)
                    cal[b][r][c] = 0.f;

        byte[] calRow = new byte[image];
        try { 
            InputStream f;
            f = new FileInputStream(fname);
            // available() stands in for the file length; rowx is only printed, and the loop reads
            // the cube's row count whatever the file holds.
            int available = f.available();
            int size = available - ImageCube.HEAD_MIDIS; 
            int rowx = size / image;
            System.out.println("Gain rows = " + rowx);
            byte[] headb = new byte[ImageCube.HEAD_MIDIS];
            // Skips the fixed-size header; its content is not used here.
            f.read(headb); 
            // The first stored row fills the last cube row, so rows are stored bottom-up.
            for(int r = rows - 1; r >= 0; r--) { 
                f.read(calRow);
                int kk = 0;  
                for(int b = 0; b < bands; b++) 
                    for(int c = cols - 1; c >= 0; c--) {
                        // Little-endian unsigned 16-bit sample: bytes 0x34 then 0x12 give 0x1234 =
                        // 4660. Within a row the samples run band by band, and each band's columns
                        // run from last to first.
                        cal[b][r][c] += (float) (ubyte(calRow[kk + 1])<<8 | ubyte(calRow[kk]));
                        kk += 2;
                    }
            }

            float maxGain = -1e20f;
            float minGain =  1e20f;
            for(int r = 0; r < rows; r++)
               for(int b = 0; b < bands; b++) 
                   for(int c = 0; c < cols; c++) { 
                       // Dark comes from an earlier readDark (zero otherwise); clamping negatives
                       // to 0 makes the inversion below give those pixels a gain of 0 instead of a
                       // negative one.
                       cal[b][r][c] -= dark[b][c];
                       if(cal[b][r][c] < 0.f) cal[b][r][c] = 0.f; 
                       // Removing filter transmission and the normalized source leaves response
                       // per unit of peak radiance; e.g. 900 counts with ndFilter 0.25 and source
                       // 0.5 become 7200.
                       cal[b][r][c] /= ndFilter[b];
                       cal[b][r][c] /= source[b]; 
                       minGain = Math.min(cal[b][r][c], minGain); 
                       maxGain = Math.max(cal[b][r][c], maxGain); 
                   }

            // Radiance scaling is wavelength dependent only
            for(int r = 0; r < rows; r++)
                for(int b = 0; b < bands; b++) {
                    // For each band the columns are inverted first and radScale is set after them;
                    // e.g. maxSrc 0.122, intTimeFile 10, intTimeImage 20 and maxGain 7200 give
                    // 1.22 / 144000 ≈ 8.5e-6 per count.
                    for(int c = 0; c < cols; c++) { 
                        // Gain relative to the strongest pixel: with maxGain 7200, a pixel at 3600
                        // gets gain 2 and the strongest gets 1.
                        if(cal[b][r][c] > 0.) 
                            cal[b][r][c] = maxGain / cal[b][r][c];
                        else 
                            cal[b][r][c] = 0.f;
                    }
                    // The scale is kept per band, but these terms give every band the same value.
                    // intTimeFile is the gain file's integration time, set by RadCalFrame first.
                    radScale[b] = maxSrc * intTimeFile 
                        / (intTimeImage * maxGain); 
                }

            NumberFormat nf = NumberFormat.getInstance(); 
            nf.setMaximumFractionDigits(2);
            System.out.println("Min, Max gains: " + nf.format(minGain) + ", " + nf.format(maxGain));
            System.out.println("Rad Scale: " + radScale[bands/ 2] + " mW/cm2-sr-nm-count");
            System.out.println("intTime File/Image " + intTimeFile + " / " + intTimeImage
                               + " radScale " + radScale[0]);
            f.close(); 
            return true; 
        } catch (FileNotFoundException e) {
            System.out.println(fname + " not found"); 
            return false;
        } catch (IOException e) {
            System.out.println("Error reading: " + fname); 
            return false;
        }
    }


               
    // Read dark frame file and average it over its rows 
    public boolean readDark(String fname) { 

        // Cleared because every row of the file is summed into dark.
        for(int b = 0; b < bands; b++) // Zero dark  
            for(int c = 0; c < cols; c++)
                dark[b][c] = 0;


        byte[] darkRow = new byte[image];
        // try-with-resources closes the stream on every exit, including the ArithmeticException
        // path.
        try (InputStream f = new FileInputStream(fname)) {
            int size = f.available() - ImageCube.HEAD_MIDIS; 
            // This local rows comes from the file size and shadows the field, so a dark file may
            // hold any number of full rows, and all of them are averaged.
            int rows = size / image;
            byte[] headb = new byte[ImageCube.HEAD_MIDIS];
            f.read(headb); 
            for(int r = 0; r < rows; r++) {
                f.read(darkRow);
                int kk = 0;  
                for(int bs = 0; bs < bands; bs++) 
                    for(int cs = cols - 1; cs >= 0; cs--) {
                        // Same little-endian, band-major, reversed-column layout as readCal; int
                        // sums stay in range for up to 32768 rows of full-scale 65535 samples.
                        dark[bs][cs] += (ubyte(darkRow[kk + 1])<<8 | ubyte(darkRow[kk]));
                        kk += 2; }
            }

            // The starting bounds lie outside any 16-bit average, so the first value replaces
            // both.
            int maxOff = -320000;
            int minOff =  320000;
            for(int b = 0; b < bands; b++) 
                for(int c = 0; c < cols; c++) { 
                    // This uses integer division, so the average is truncated. A file with no
                    // complete rows gives rows = 0, and the ArithmeticException of dividing by it
                    // is reported as a read error.
                    dark[b][c] /= rows;
                    minOff = Math.min(dark[b][c], minOff);  
                    maxOff = Math.max(dark[b][c], maxOff);   
                }
            System.out.println("Min, Max offsets: " + minOff + ", " + maxOff); 
            return true; 
        } catch (FileNotFoundException e) {
            System.out.println(fname + " not found"); 
            return false;
        } catch (IOException | ArithmeticException e) {
            System.out.println("Error reading: " + fname); 
            return false;
        }
    } 



    // Write calibration gain frame to file                      
    public boolean saveCal(String hcFile) {
        String fileName = hcFile;
        // Printed before the file is opened, so it appears even when writing fails.
        System.out.println("Calibration frame saved to: " + fileName);
        try {    
            OutputStream f = new FileOutputStream(fileName);
            // Four bytes per float sample, twice the raw 16-bit row size.
            byte[] imgRow = new byte[image * 2];
            byte[] rads = new byte[bands*4];
            int kk = 0;
            // Rows go out bottom-up with columns reversed, the same order readCal and getSavedCal
            // use, and no header is written.
            for(int r = rows - 1; r >= 0; r--) {
                kk = 0;
                for(int b = 0; b < bands; b++) 
                    for(int c = cols - 1; c >= 0; c--) {
                        System.arraycopy(Endian.putLittleFloat(cal[b][r][c]), 0, imgRow, kk, 4);
                        kk += 4; }
                f.write(imgRow);
            }
            kk = 0;
            for(int b = 0; b < bands; b++) {
                // Stores radScale times the current integration time so getSavedCal can divide by
                // the loading cube's time; e.g. 8.5e-6 at time 20 is saved as 1.7e-4.
                System.arraycopy(Endian.putLittleFloat(radScale[b] * intTimeImage), 0, rads, kk, 4);
                kk += 4; }
            f.write(rads);
            f.close();
            return true;
        } catch(IOException e) {
            // Any open or write failure returns false without a message.
            return false;
        } 
    }



    // Read calibration gain frame from file 
    public boolean getSavedCal(String hcFile) {
        String fileName = hcFile;
        System.out.println("Calibration frame read from: " + fileName);
        try {    
            InputStream f = new FileInputStream(fileName);
            byte[] rads = new byte[bands * 4];
            byte[] imgRow = new byte[image * 2];
            int kk = 0;
            // Reads exactly the layout saveCal writes: rows × bands × cols floats, then one float
            // per band.
            for(int r = rows - 1; r >= 0; r--) {
                f.read(imgRow);
                kk = 0;
                for(int b = 0; b < bands; b++) 
                    for(int c = cols - 1; c >= 0; c--) {
                        byte[] byteFloat = new byte[4];
                        System.arraycopy(imgRow, kk, byteFloat, 0, 4);
                        cal[b][r][c] = Endian.getLittleFloat(byteFloat);
                        kk += 4;
                    }
            }
            f.read(rads);
            kk = 0;
            for(int b = 0; b < bands; b++) {
                byte[] byteFloat = new byte[4];
                System.arraycopy(rads, kk, byteFloat, 0, 4);
                radScale[b] = Endian.getLittleFloat(byteFloat);
                kk += 4;
            }
            f.close();
        } catch(IOException e) {
            return false;
        } 
        // Runs only after a complete read; a stored 1.7e-4 loaded where intTimeImage is 10 becomes
        // 1.7e-5, so the per-count scale doubles when exposure halves.
        for(int b = 0; b < bands; b++) {
            radScale[b] /= intTimeImage; } // Scale to integration time 
        System.out.println("radScale " + radScale[0] + " mW/cm2-sr-nm-count"); 
        return true;
    }



    //  Read LabSphere calibration data from file (as strings) 
    public boolean readCalData() { 
        // A fixed name resolved against the working directory; if the file is missing or
        // unreadable, this returns false and the static default table stays in use.
        String fileName = new String("LSCal.txt");  // Calibration LabSphere data 
        InputStream f;
        byte[] buf;  
        try {
            f = new FileInputStream(fileName);
            // available() is taken as the whole file size, so the file is read in a single call.
            int bs = f.available();
            buf = new byte[bs];
            f.read(buf);
            f.close();
        } catch(FileNotFoundException e) { return false; 
        } catch(IOException e) { return false; } 
        String s = new String(buf);
         
        // Splitting on newline skips empty lines; the first line is a header that is printed and
        // then discarded.
        StringTokenizer datLine = new StringTokenizer(s,"\n");
        String line = new String(datLine.nextToken());

        System.out.println(line);
        // Counting after the header gives the number of data lines, which sets the size of both
        // replacement tables.
        noLabS = datLine.countTokens();
        wvlLabS = new double[noLabS];
        radLabS = new double[noLabS];
        for(int b = 0; b < noLabS; b++) {
            line = new String(datLine.nextToken());    
            // Each data line holds a wavelength and then a radiance separated by spaces; any
            // further tokens are ignored.
            StringTokenizer datItem = new StringTokenizer(line, " ");
            Double dval = new Double(datItem.nextToken()); 
            wvlLabS[b] = dval.doubleValue();           // wavelength
            dval = new Double(datItem.nextToken()); 
            radLabS[b] = dval.doubleValue();           // LabSphere radiance 
        }

        return true;
    }



    public void killCal() {
        // After this, on any cube larger than 1×1×1, methods here that index cal past [0][0][0]
        // throw ArrayIndexOutOfBoundsException.
        cal = new float[1][1][1]; // Free memory 
        System.gc(); 
    }



    // Unsigned byte and short to handle Java's signed types 
    private int ubyte(byte b) {
        // Maps -128..-1 to 128..255; e.g. (byte)0xF0 is -16 and becomes 240.
        if(b < 0) return 256+b;
        else return b; }

    private int ushort(short s) {
        // Same mapping for 16 bits: -1 becomes 65535.
        if(s < 0) return 65536+s;
        else return s; }

}
