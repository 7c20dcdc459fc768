package lordalin;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*	RadioCal
*   A class to convert cal stare mode image data to radiometric units.
*/

public class RadioCal {
// User settable parameters
		ImageCube   ic;
		double	begWvl, endWvl;	// specify band range in microns for total intensity summing
		Polygon	tgt;		// [xi,xj,yi,yj] tgt pixel range (0,0) = upper left on display
		public  int  nPixTgt;    // number of pixels in tgt
		public  double areaTgt;	 // area (cm2) of target
		double  tgtRng;	 	// range to target in meters
		double  pixFOV;		// pixel FOV in milliradians
		public	int colorFlag = 0;
		public  float [] xyzSum = new float[3];
		public	Vector spcIntensity; //contains spectral intensity
		
	/**
	 * Band range defaults to the full cube, range to 1 m and pixel IFOV to 0.29 mrad until the
	 * setters change them.
	 */
	public RadioCal(ImageCube imc) {
		ic = imc;
		begWvl = ic.lambda[0];
		endWvl = ic.lambda[ic.bands-1];
		tgtRng = 1.;
		pixFOV = 0.29;
	}
	
	public void setBand( double bWl, double eWl ){
		begWvl = bWl;
		endWvl = eWl;
	}
	
	public void setTgt( Polygon p) {	tgt = p; }
	public void setTgtRange( double rng) {	tgtRng = rng; 	}
	public void setPixIFOV( double ifov ) {	pixFOV = ifov; 	}
	 
// The ColorFlag determines which CIE XYZ set to use
	public void setCIEFlag( int flag) {
			colorFlag = flag;
	}

//return the XYZ of the selected region
	public float [] getAvgCIE() { return xyzSum; }
	
	public double getIntensity(boolean nitFlag) {
		double intVal = 0.0; 
		double nitVal = 0.0;
		double specInt[] = new double[ic.bands];
		float [] xyz = new float[3];
		
		if( tgt == null)  {
			return 0.;
		}
	 
		// Pixel footprint is (pixFOV*tgtRng)^2 with pixFOV in mrad and range in m, scaled by 1e-2
		// to give cm2; e.g. 0.29 mrad at 10 m gives 0.29*10*0.29*10*1e-2 = 0.0841 cm2.
		double areaPix = 1.e-2 *pixFOV * tgtRng * pixFOV * tgtRng; //cm2
	
		Rectangle bb = (Rectangle) tgt.getBounds2D();
		int xf1 = (int) bb.getMinX();
		int xf2 = (int) bb.getMaxX();
		int yf1 = (int) bb.getMinY();
		int yf2 = (int) bb.getMaxY();
	
		nPixTgt = 0;
		xyzSum[0] = 0.f;
		xyzSum[1] = 0.f;
		xyzSum[2] = 0.f;
		// Bounding box limits are inclusive on both ends, so pixels on the max edge are tested
		// too; contains() then keeps only pixels inside the polygon.
		for(int c = yf1; c <= yf2; c++) 		//rows = scanline
			for( int r = xf1; r <= xf2; r++ ) { 		//cols = pixel
				if(tgt.contains(r,c)) {
					nPixTgt++;
									
					//calculate the xyz data and add to the Summed
					xyz = ic.getXYZ(colorFlag, r,c);
					xyzSum[0] += xyz[0];
					xyzSum[1] += xyz[1];
					xyzSum[2] += xyz[2];
					
				for(int b = 0; b < ic.bands; b++) {
					// Only bands inside [begWvl, endWvl] add to specInt; bands outside stay zero
					// but still pass through the Simpson sum and the text file.
					if(ic.lambda[b] >= begWvl && ic.lambda[b] <= endWvl){					
						double rad = ic.getPix(b,r,c) *ic.radScale(b);	
						specInt[b] += rad; 
							}
						}
				} //endif contains
				}
				
Vector wdat = new Vector(ic.bands);
Vector idat = new Vector(ic.bands);

//sum intensities using Simpson's rule. first and last are 1, odds are 4, evens are 2 (0 = first)
double fac = 0.;
double spcInt;
	for(int b = 0; b < ic.bands; b++) {
//Apply area and conversion factor to spectral intensity data
// At this point Rad in radUnits (W/m2-um-sr) so need to divide by 1000
// To get it into microW/cm2
		spcInt = specInt[b]  * 1.e-3 * areaPix; //in microW/sr or microWatt/micrometer
		wdat.add(new Double(ic.lambda[b]));
		idat.add(new Double(spcInt));
		
	// Weights alternate 4,2,4,2 starting at 4 for b=0, then the end check forces 1 on the first
	// and last band, giving 1,4,2,4,...,1 for Simpson's rule.
	if(fac ==4.)
		fac = 2.;
	else
		fac = 4.;
	// if first or last band
	if(  (b ==0) | (b == (ic.bands-1)) )
		fac = 1.;
		intVal +=fac*spcInt; //summed watts/cm2
		nitVal +=fac*spcInt*ic.photoInt[b]; //summed photopic W/cm2
	}

// Add spectral intensity vector to the result.	
	spcIntensity = new Vector(2);
	spcIntensity.add(wdat);
	spcIntensity.add(idat);
	
// Number of target pixels
// area of target in cm2
	areaTgt = areaPix* nPixTgt;
	System.out.println("#Tgt Pix = "+ nPixTgt + "; Area Tgt = "+ areaTgt + " cm2");
	System.out.println("SR target =" +  1.e-4*areaTgt/(tgtRng*tgtRng)+ " range tgt (m) "+ tgtRng);

	// Simpson's rule needs the sum scaled by h/3, with getDisp1() used as the band spacing h.
	intVal *= (ic.spCal.getDisp1()/3.);//set units for total irradiance
	nitVal *= (ic.spCal.getDisp1()/3.);
	// Divides by target area in m2 (cm2 * 1e-4); if no pixel fell inside the target, areaTgt is
	// zero and this gives infinity or NaN.
	nitVal *= 683.002/(areaTgt* 1.e-4); //relevant luminus flux equivalent, lux/cd

//	spcInt/areatgt*10.e6 = W/(m2-um-sr)
// convert from Watts/cm2-sr to Watts/m2-sr
// * 683.002 or Lumen * 683.002 = Candelas
	System.out.println("Target Intensity "+intVal+"(W/sr) or "+nitVal+" nits (cd/m2)");

//calculate the average XYZ
	xyzSum[0] /= (float) nPixTgt;
	xyzSum[1] /= (float) nPixTgt;
	xyzSum[2] /= (float) nPixTgt;
	System.out.println("colorFlag " + colorFlag + " xyz " + xyzSum[0] + " / " + xyzSum[1] + " / " + xyzSum[2]);

// Write Spectral Intensity to a text file
	NumberFormat nf = NumberFormat.getInstance();
	nf.setMaximumFractionDigits(2);
	nf.setMinimumFractionDigits(2);
	nf.setGroupingUsed(false);
	NumberFormat n2 = NumberFormat.getInstance();
	n2.setMaximumFractionDigits(6);
	n2.setMinimumFractionDigits(6);
	n2.setGroupingUsed(false);

		String source = "# " + ic.getFileName() + "\r\n";
		for(int b = 0; b < ic.bands; b++) 
			source += nf.format(ic.wavelength(b)) + "  " + n2.format(specInt[b] * 1.e-3 * areaPix) + " \r\n";
// W/sr per wavebbands in micrometers
		byte[] buf = source.getBytes();
		// A failed write is ignored, so the computed intensity is still returned.
		try (OutputStream f = new FileOutputStream(ic.getFileName() + ".txt")) {
		   f.write(buf);
			}
			catch (IOException e) { }	
		
		if(nitFlag)
			return nitVal;
		else
			return intVal;	
	}

	/**
	 * File format is a header line, a point count, then one "x y" pair per line, all ending in
	 * CRLF; readTgtMask reads this back.
	 */
	public boolean writeTgtMask(String fname) {
	   if(tgt == null)
	      return false;
	   int npts  = tgt.npoints;
	   int [] xpts  = tgt.xpoints;
	   int [] ypts  = tgt.ypoints;
	   
		String source = "# " + ic.getFileName() + "\r\n";
		source += " " + npts + " \r\n";
		for(int i = 0; i < npts; i++) 
			source += " " + xpts[i] + "  " + ypts[i] + " \r\n";

		byte[] buf = source.getBytes();
		try (OutputStream f = new FileOutputStream( fname )) {
		   f.write(buf);
		}
			catch (IOException e) { return false;}
			
		return true;
	}
	
	/**
	 * Replaces tgt with the polygon read from the file and recounts nPixTgt; a short or
	 * non-numeric file throws at runtime instead of returning false.
	 */
	public boolean readTgtMask(String fname) {
		byte[] buf;
		try (InputStream f = new FileInputStream(fname)) {
		   // available() is taken as the whole file size, so one read() is expected to fill buf.
		   int size = f.available();
		   buf      = new byte[size];
		   f.read(buf);
			}
			catch (FileNotFoundException e) { return false; }
			catch (IOException e) { return false; }
		
		String s = new String(buf);
		// Splitting on "\n" leaves a trailing "\r" on each line; the space tokenizer then keeps
		// "\r" on the last token, so the final integer on a line must be followed by a space, as
		// writeTgtMask writes.
		StringTokenizer datLine = new StringTokenizer(s, "\n");
		String line = new String(datLine.nextToken()); //read of comment part
		System.out.println(line);
		
		line = new String(datLine.nextToken()); //read number of tgt pixels
		StringTokenizer datItem = new StringTokenizer(line, " ");
		Integer val = new Integer(datItem.nextToken());
		int npts = val.intValue();
		tgt = new Polygon();
		
		int xpt = 0, ypt = 0;
		for(int p = 0; p < npts; p++) {
	    	line = new String(datLine.nextToken()); //line for a datum
			datItem = new StringTokenizer(line, " ");
			val = new Integer(datItem.nextToken());
			xpt = val.intValue();
			val = new Integer(datItem.nextToken());
			ypt = val.intValue();
			tgt.addPoint(xpt,ypt);  //x,y of pixel
			}
		//Now get the target area
		Rectangle bb = tgt.getBounds();
		int xf1 = (int) bb.getMinX();
		int xf2 = (int) bb.getMaxX();
		int yf1 = (int) bb.getMinY();
		int yf2 = (int) bb.getMaxY();
	
		nPixTgt = 0;
		for(int c = yf1; c <= yf2; c++) 	
			for( int r = xf1; r <= xf2; r++ ) { 	
				if(tgt.contains(r,c)) {
					nPixTgt++;
		}}
		
		System.out.println("#Tgt Pix = "+ nPixTgt);			
		return true;
	}
}
