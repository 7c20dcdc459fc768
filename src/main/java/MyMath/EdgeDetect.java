package MyMath;

import RalroRen.RalroRen_2;

import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Edge detection keeps all state in static fields, so convolveImage must run before bugWalk or
 * getConvImage, and only one image can be processed at a time.
 */
public class EdgeDetect {
	/**
	 * Laplacian kernel whose weights sum to zero, so a flat region convolves to 0 and only
	 * intensity changes give a positive response.
	 */
	public static int[][] kernel = {{0, -1, 0}, {-1, 4, -1}, {0, -1,0}};	
	public static int cols,rows;
	public static int tDistance, dDistance, edgeThresh, pntThresh;
	public static short[][] cnvImg;
	public static Polygon p = new Polygon();
	public static Vector polyList = new Vector();

	//convolves input image to find edges, stores that in this object 
	//for retrieval by entry function bugWalk
	public static short[][] convolveImage(short[][] image, int imgWidth, int imgHeight) {
		cols = imgWidth;
		rows = imgHeight;
		cnvImg = new short[cols][rows];
		float sum = 1.0f;
		float fpt = 0f;
		int pt = 0;
		// The one-pixel border is skipped so the 3x3 window never leaves the image; border cells
		// of cnvImg stay 0.
		for (int x=1;x<(cols-1);x++) {
			for (int y=1;y<(rows-1);y++) {
				pt = image[x-1][y-1] * kernel[0][0] + image[x][y-1] * kernel[1][0] + image [x+1][y-1] * kernel[2][0] +
					 image[x-1][y  ] * kernel[0][1] + image[x][y  ] * kernel[1][1] + image [x+1][y  ] * kernel[2][1] +
					 image[x-1][y+1] * kernel[0][2] + image[x][y+1] * kernel[1][2] + image [x+1][y+1] * kernel[2][2];
				fpt = pt/sum;
				
				// Negative responses clamp to 0 and large ones to Short.MAX_VALUE before the short
				// cast, so the cast never wraps around.
				cnvImg[x][y]= (short) Math.max(0, Math.min(Short.MAX_VALUE, fpt));
			}
			
		}
		return cnvImg;
	}

	//builds a class Polygon for each contiguous area having pixel values over a user-supplied threshold
	public static void bugWalk(int tDist, int dDist, int edgThr, int pntThr) {
		//fills polyList with the polygons found
		tDistance = tDist;
		dDistance = dDist;
		edgeThresh = edgThr;
		pntThresh = pntThr;
		polyList.clear();
		// Scanning starts tDistance in from each edge so the first neighbourhood lookup in
		// buildPolygonList stays inside the array.
		for (int y=tDistance; y<(rows-tDistance);y++) {
			for (int x=tDistance;x<(cols-tDistance);x++) {
				if (cnvImg[x][y] > edgeThresh) {
					buildPolygonList(x,y);
				}
			}
		}
	}
	public static void buildPolygonList(int x, int y) {
		//non-recursive adaptation of 8-way bugWalk, use it to seed actual recursive search
		p = new Polygon();
		p.addPoint(y, x);
		// Zeroing the seed before searching keeps the scan in bugWalk from starting a second
		// polygon at the same pixel.
		cnvImg[x][y] = 0; //fill in image to avoild finding edges multiple times
		// dDistance must be positive or these loops never end; with tDistance 2 and dDistance 1
		// each test covers a 5x5 block.
		for (int i=-tDistance;i<=tDistance;i+=dDistance) {
			for (int j=-tDistance;j<=tDistance;j+=dDistance) {
				if (cnvImg[x+i][y+j] > edgeThresh) {
					for (int ii=-tDistance;ii<=tDistance;ii+=dDistance) {
						for (int ji=-tDistance;ji<=tDistance;ji+=dDistance) {
							cnvImg[x+ii][y+ji] = 0;
						}
					}
					buildPolygonList(x+i, y+j, p);
					// A polygon is kept only when it has more than pntThresh points, and only the
					// first such neighbour is kept for this seed.
					if (p.npoints > pntThresh) {
						polyList.addElement(p);
						return;
					}
				}
			}
		}
	}
	public static void buildPolygonList(int x, int y, Polygon p) {
        p.addPoint(y, x);
        cnvImg[x][y] = 0; //fill in image to avoild finding edges multiple times
        try {
        for (int i=-tDistance;i<=tDistance;i+=dDistance) {
            for (int j=-tDistance;j<=tDistance;j+=dDistance) {
	            // The walk follows the first neighbour above threshold and returns, so each call
	            // extends one chain rather than branching.
	            if (cnvImg[x+i][y+j] > edgeThresh) {
	                    for (int ii=-tDistance;ii<=tDistance;ii+=dDistance) {
	                    	for (int ji=-tDistance;ji<=tDistance;ji+=dDistance) {
	                    		cnvImg[x+ii][y+ji] = 0;
	                    	}
	                    }
                		// Recursion depth grows with chain length, so a very long edge can
                		// overflow the stack; that error is not caught here.
                		buildPolygonList(x+i, y+j, p);
                		return;
	            }
        	}
        }
        }
        catch (Exception e) {
        	//walking off the image edge ends the search
        }
	return;
	}
	public static BufferedImage getConvImage() {
	int r, c;
	int maxPix = 0;
	for (r=0; r<rows;r++) {
		for (c=0; c<cols;c++) {
			if (cnvImg[c][r] > maxPix) maxPix = cnvImg[c][r];				
		}
    }
	// When every pixel is 0, maxPix is 0 and the scale becomes infinity.
	double scale = (double) 255/maxPix;
	System.out.println("Max convolution " + maxPix + " scale " +scale);
	int[] data = new int[rows * cols];
	int i = 0, red, grn, blu, pixVal;
	for (c=0; c<cols;c++) {
		for (r=0; r<rows;r++) {
			pixVal = (int)(cnvImg[c][r] * scale);
			// The square root brightens weak edges; a scaled value of 255 gives 16*16-1 = 255, so
			// the output stays in 0..255.
			pixVal = (int)(16 * Math.sqrt(pixVal+1)) -1;
			red = pixVal;grn = pixVal;blu = pixVal;
			data[i++] = (0xff << 24) | (red << 16) | (grn << 8) | blu;
		}
    }
	return RalroRen_2.makeImage(data, cols, rows);

		
	}	
}
