package lordalin;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Holds a quadratic channel-to-wavelength fit plus a cubic "smile" offset that depends on the
 * column, given at maxSmile band positions.
 */
public class WvlCal {

    //Calibration info
    private float disp0;      // wavelength offset
    private float disp1;      // poly fit coefficients: 	
    private float disp2;      //  wavelength(lin chan #) = disp0 + disp1*chan+ disp2*chan**2		

    /**
     * readCalFile, writeCalFile and getWavelength all expect exactly maxSmile smile lines;
     * changing it changes the file format.
     */
    public static int maxSmile = 3;
    private float[] smile0 = new float[maxSmile]; //Coeffs to correct for spectral "smile"
    private float[] smile1 = new float[maxSmile]; //  interpolated between bands "smilepos"	
    private float[] smile2 = new float[maxSmile]; //  chan += smile0[p] + smile1[p]*abs(col-maxpos[p]) + 
                                           //         smile2[p]*abs(col-maxpos[p])**2 +
                                           //         smile3[p]*abs(col-maxpos[p])**3
    private float[] smile3 = new float[maxSmile];
    private float[] maxpos = new float[maxSmile];
    private int[] smilepos = new int[maxSmile];	
    private String wvlCalFile;
    private String calComment;
    private NumberFormat nf;

    public WvlCal() { }


    //get methods
    public String getWvlCalFile() { return wvlCalFile; }
    public void setWvlCalFile(String fname) { wvlCalFile = fname; }
    public String getWvlCalComment() { return calComment; }
    public void setWvlCalComment(String comment) {calComment = comment;}
    public float getDisp0() {  return disp0; }
    public float getDisp1() {  return disp1; }
    public float getDisp2() {  return disp2; }
    public float getSmile0(int p) { return smile0[p]; }
    public float getSmile1(int p) { return smile1[p]; }
    public float getSmile2(int p) { return smile2[p]; }
    public float getSmile3(int p) { return smile3[p]; }
    public float getMaxPos(int p) { return maxpos[p]; }
    public int getSmilePos(int p) { return smilepos[p]; }

    //set methods
    public void setDisp0(float val) {  disp0 = val;  }
    public void setDisp1(float val) {  disp1 = val;  }
    public void setDisp2(float val) {  disp2 = val;  }
    public void setSmile0(int p, float val) { smile0[p] = val; }
    public void setSmile1(int p, float val) { smile1[p] = val; }
    public void setSmile2(int p, float val) { smile2[p] = val; }
    public void setSmile3(int p, float val) { smile3[p] = val; }
    public void setMaxPos(int p, float val) { maxpos[p] = val; }
    public void setSmilePos(int p, int val) { smilepos[p] = val; }

    /**
     * smilepos is left untouched, so band interpolation still uses the previous positions.
     */
    public void clearSmile() {
        for(int k=0; k<maxSmile; k++){
            setSmile0(k,0.f);
            setSmile1(k,0.f);
            setSmile2(k,0.f);
            setSmile3(k,0.f);
            setMaxPos(k,0.f);
        }
    }
    /**
     * Imports calibration data from an ASCII file, such as the file produced by
     * "writeCalFile" below.
     * Data items are separated by " " blanks.
     * The file format is:
     * line 0:     "#Linear wavelength calibration" (comment line)
     * line 1:     disp0 disp1 disp2 (floats; 2d blank delimiters)
     * following
     * lines:	smilepos maxpos smile0 smile1 smile2 smile3
     * 							(int,float,float,float,float,float;
     *								2d blank delimiters)
     * The method returns true if successful or false if not.
     */
    public boolean readCalFile(String fileName) {
        byte buf[];
        try {
            InputStream f = new FileInputStream(fileName);
            // available() is taken as the whole file size and a single read fills the buffer.
            int bs = f.available();
            buf = new byte[bs];
            f.read(buf);
            f.close();

        } catch (FileNotFoundException e) {
            System.out.println("Not found: "+fileName);
            return false;
        } catch (IOException e) {
            System.out.println("Bad file: "+fileName);
            return false;
        }

        String s = new String(buf);
        StringTokenizer datLine = new StringTokenizer(s, "\n");
        // Missing lines or fields throw NoSuchElementException and bad numbers throw
        // NumberFormatException; neither is caught, so the method returns false only for file
        // errors.
        String line = new String(datLine.nextToken());

        //get calibration comment
        StringTokenizer comment = new StringTokenizer(line,"#");
        // Keeps the text after the leading '#'; a comment line ending in '\r' keeps that
        // character.
        calComment = comment.nextToken();
        System.out.println(calComment);

        //get line 2 dispersion
        line = new String(datLine.nextToken());
        StringTokenizer datItem = new StringTokenizer(line," ");
        Float val = new Float(datItem.nextToken());
        disp0 = val.floatValue();
        val = new Float(datItem.nextToken());
        disp1 = val.floatValue();
        val = new Float(datItem.nextToken());
        disp2 = val.floatValue();

        //following lines smile coeffs
        for(int p=0; p<maxSmile; p++){
            line = new String(datLine.nextToken());
            datItem = new StringTokenizer(line," ");
            Integer ival = new Integer(datItem.nextToken());
            smilepos[p] = ival.intValue();
            val = new Float(datItem.nextToken());
            maxpos[p] = val.floatValue();
            val = new Float(datItem.nextToken());
            smile0[p] = val.floatValue();
            val = new Float(datItem.nextToken());
            smile1[p] = val.floatValue();
            val = new Float(datItem.nextToken());
            smile2[p] = val.floatValue();
            val = new Float(datItem.nextToken());
            smile3[p] = val.floatValue();
        }
        return true;
    }


    /**
     * Exports calibration data to a ASCII file that may parsed by
     * "readCalFile" (above).
     * Data items are separated by " " blanks.
     * The file format is:
     * line 0:     "#Linear wavelength calibration" (comment line)
     * line 1:     disp0 disp1 disp2 (floats; 2d blank delimiters)
     * following
     * lines:	smilepos maxpos  smile0 smile1 smile2 smile3
     * 							(int,float,float,float,float,float;
     *								2d blank delimiters)
     * The method returns true if successful or false if not.
     */
    public boolean writeCalFile(String fileName) {
        nf = NumberFormat.getInstance(Locale.US);
        // disp0, smilepos, maxpos and smile0 keep at most two decimals when written, so reading
        // back may not restore them exactly.
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        NumberFormat n2 = NumberFormat.getInstance(Locale.US);
        ((DecimalFormat) n2).applyPattern("0.0000E0");
        // US formats without grouping, so readCalFile's Float parsing accepts every number in any
        // locale.
        NumberFormat n7 = NumberFormat.getInstance(Locale.US);
        n7.setGroupingUsed(false);
        n7.setMinimumFractionDigits(7);

        String s = "#"+calComment+"\r\n";
        s = s + nf.format(disp0)+"  ";
        s = s + n7.format(disp1)+"  ";
        s = s + n7.format(disp2)+" \r\n";
        for(int p=0; p<maxSmile; p++) {
            s = s + nf.format(smilepos[p]) +"  ";
            s = s + nf.format(maxpos[p])+"  ";
            s = s + nf.format(smile0[p]) +"  ";
            s = s + n7.format(smile1[p]) +"  ";
            s = s + n2.format(smile2[p]) +"  ";
            s = s + n2.format(smile3[p]) +" \r\n";
        }
        byte[] buf;
        // Bytes use the platform default charset, matching the default-charset String built in
        // readCalFile.
        buf = s.getBytes();
        try (OutputStream f0 = new FileOutputStream(fileName)) {
            f0.write(buf);
            return true;
        } catch (IOException e) {
        }
        return false;
    }



    public float getWavelength(int b, int col) {
        //compute wavelength in Angstroms for a spectral band
        double xval = 0.;
        double boff = 0.;
        float maxposB = 0.f;
        float smile0B = 0.f;
        float smile1B = 0.f;
        float smile2B = 0.f;
        float smile3B = 0.f;
        float posdif = 0.f;

        //set smile correction values for the band
        if(b <= smilepos[0]) {
            maxposB = maxpos[0];
            smile0B = smile0[0];
            smile1B = smile1[0];
            smile2B = smile2[0];
            smile3B = smile3[0];
        }
        else if( b <= smilepos[maxSmile-1]) {
            for(int p=1; p<maxSmile; p++) {
                if( (b >  smilepos[p-1] ) &&
                    (b <=  smilepos[p]) ) {
                    // posdif is zero if two adjacent smile positions are equal, but that segment
                    // is never chosen because b cannot be both above and at or below the same
                    // value.
                    posdif = smilepos[p]-smilepos[p-1];
                    // Linear interpolation between neighbouring smile positions, e.g. positions 10
                    // and 30 with maxpos 100 and 120 give band 20 a maxpos of 110.
                    maxposB = maxpos[p-1] + (b-smilepos[p-1])*
                             (maxpos[p]-maxpos[p-1])/posdif;
                    smile0B = smile0[p-1] + (b-smilepos[p-1])*
                             (smile0[p]-smile0[p-1])/posdif;
                    smile1B = smile1[p-1] + (b-smilepos[p-1])*
                             (smile1[p]-smile1[p-1])/posdif;
                    smile2B = smile2[p-1] + (b-smilepos[p-1])*
                             (smile2[p]-smile2[p-1])/posdif;
                    smile3B = smile3[p-1] + (b-smilepos[p-1])*
                            (smile3[p]-smile3[p-1])/posdif;
                    break;
                }
            }
        }
        else {
            maxposB = maxpos[maxSmile-1];
            smile0B = smile0[maxSmile-1];
            smile1B = smile1[maxSmile-1];
            smile2B = smile2[maxSmile-1];
            smile3B = smile3[maxSmile-1];
       }

       // The smile offset is symmetric about maxposB, since only the distance of the column from
       // it is used.
       xval = Math.abs(col-maxposB);
       boff = b+ smile0B + xval*smile1B +
                           xval*xval*smile2B +
                           xval*xval*xval*smile3B;
        // Smile-corrected channel boff goes through the dispersion polynomial, e.g. disp0 4000,
        // disp1 2, disp2 0 and boff 10.5 give 4021.
        float wvl = (float)(disp0 + disp1 * boff + disp2 * boff * boff);
        return wvl;
    }
}
