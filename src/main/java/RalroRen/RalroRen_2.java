package RalroRen;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.LookupOp;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

// =====================================================================
// This is a set of methods for image manipulations.
// =====================================================================
public class RalroRen_2 {

    static public float brfac = 1.0f;
    static public int winNom = 256;
    static public int levNom = 128;

    // ------------------------------------------------------------
    // Return a new image sharing the raster of the input image
    // ------------------------------------------------------------
    static public BufferedImage copyImage(BufferedImage inpImg) {

        // The new image shares the input raster, so writes to either image show in both.
        Hashtable ht = new Hashtable();
        ht.put("owner", "Northwind Labs");
        return new BufferedImage(inpImg.getColorModel(), inpImg.getRaster(),
                false, ht);
    }

    // ------------------------------------------------------------
    // Make a Java image from a packed pixel array.
    // ------------------------------------------------------------
    static public BufferedImage makeImage(
            int[] data,
            int rows,
            int cols) {

        // Pixels are packed as 0xAARRGGBB, matching the masks given to the sample model.
        ColorModel dcm = new DirectColorModel(32, 0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000);

        SampleModel spm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, cols, rows,
                new int[]{0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000});

        // The data array becomes the image's backing store and must hold at least rows * cols
        // values in row-major order.
        DataBuffer dbf = new DataBufferInt(data, cols * rows);

        WritableRaster ras = WritableRaster.createWritableRaster(spm, dbf, new Point(0, 0));

        Hashtable ht = new Hashtable();
        ht.put("owner", "Northwind Labs");

        BufferedImage bi = new BufferedImage(dcm, ras, false, ht);
        return bi;

    }

    // ------------------------------------------------------------
    // Write an image out as a BMP file.
    // ------------------------------------------------------------
    static public void saveImageAsBMP(BufferedImage bi, String filename) {

        // Set up
        int w = bi.getWidth();
        int h = bi.getHeight();
        // Width is rounded down to even, so an odd last column is dropped; a 101-pixel-wide image
        // is written 100 wide.
        w -= w % 2;
        System.out.println("w = " + w + " h = " + h);

        try (OutputStream f = new FileOutputStream(filename)) {

            //write data
            byte[] b = "BM".getBytes();
            f.write(b);         // signature
            // Each row is 3 bytes per pixel padded to a multiple of 4 bytes. File size is the rows
            // plus the 40-byte info header and 14-byte file header; 100x50 gives 15000 + 54 = 15054
            // and 102x50 gives 15400 + 54.
            int pad = (4 - (3 * w) % 4) % 4;
            int imgSize = ((3 * w + pad) * h) + 40 + 14;
            f.write(int2ByteArray(imgSize));         // size of file
            f.write(short2ByteArray((short) 0));    // reserved
            f.write(short2ByteArray((short) 0));    // reserved
            // Pixel data starts right after both headers, 14 + 40 = 54 bytes in.
            f.write(int2ByteArray(54));              // offset

            //write header
            f.write(int2ByteArray(40));             // size of structure
            f.write(int2ByteArray(w));               // width
            // A positive height means rows are stored bottom-up, which is why the row loop starts
            // at h - 1.
            f.write(int2ByteArray(h));               // height
            f.write(short2ByteArray((short) 1));  // planes
            f.write(short2ByteArray((short) 24));// bit count
            f.write(int2ByteArray(0));              // no compression...
            f.write(int2ByteArray((3 * w + pad) * h));    // size of image in bytes
            f.write(int2ByteArray(0));              // pixels/meter horizontal
            f.write(int2ByteArray(0));              // pixels/meter vertical
            f.write(int2ByteArray(0));              // colors used
            f.write(int2ByteArray(0));              // colors important

            //write data
            //(y is flipped)
            for (int y = h - 1; y >= 0; y--) {
                // Each row holds w * 3 bytes followed by zero padding bytes.
                byte[] bPix = new byte[w * 3 + pad];
                int j = w * 3;
                // The row is filled from its end backwards, so each pixel lands as blue, green,
                // red. Alpha is dropped.
                for (int x = w - 1; x >= 0; x--) {
                    int pix = bi.getRGB(x, y);
                    j--;
                    bPix[j] = (byte) ((pix >> 16) & 0xFF);
                    j--;
                    bPix[j] = (byte) ((pix >> 8) & 0xFF);
                    j--;
                    bPix[j] = (byte) (pix & 0xFF);
                }
                f.write(bPix);
            }
        } catch (IOException ioe) {
            // Errors are only printed; the caller gets no exception and may be left with a partial
            // file.
            System.out.println("Error writing BMP file!");
        }
    }

    // ------------------------------------------------------------
    // Write an image out as a PNG file.
    // ------------------------------------------------------------
    static public void saveImageAsPNG(BufferedImage bi, String filename) {
        try {
            File file = new File(filename);
            ImageIO.write(bi, "png", file);
        } catch (Exception e) {
            // Any failure is only printed; the method returns normally.
            System.out.println(e);
        }
    }

    // ------------------------------------------------------------
    // Overlay image B on image A and return a new image.
    // Pixels are transferred from B to A only if they are nonzero.
    // ------------------------------------------------------------
    static public BufferedImage overlayImage(BufferedImage biA, BufferedImage biB) {

        // Color model
        ColorModel cm = biA.getColorModel();
        SampleModel sm = biA.getSampleModel();

        // Rasters
        WritableRaster rasA = biA.getRaster();
        WritableRaster rasB = biB.getRaster();

        // Data buffers
        DataBuffer dbA = rasA.getDataBuffer();
        DataBuffer dbB = rasB.getDataBuffer();

        // Write to image A
        int size = dbA.getSize();
        for (int i = 0; i < size; i++) {
            // Only the RGB bits are tested, so a pixel of B with alpha set but black color leaves
            // A unchanged.
            if ((0x00FFFFFF & dbB.getElem(i)) > 0) {
                dbA.setElem(i, dbB.getElem(i));
            }
        }

        // Create new raster.
        WritableRaster rasO = WritableRaster.createWritableRaster(sm, dbA, new Point(0, 0));

        // Create new image.
        Hashtable ht = new Hashtable();
        ht.put("owner", "Northwind Labs");

        return new BufferedImage(cm, rasO, false, ht);
    }

    // ------------------------------------------------------------
    // Invert an image
    // ------------------------------------------------------------
    static public BufferedImage invertImage(BufferedImage bi) {

        // New image
        BufferedImage ri = null;

        // Get image raster
        Raster ras = bi.getRaster();
        int w = ras.getWidth();
        int h = ras.getHeight();

        // Make pixel array
        int[] pix = new int[w * h];
        PixelGrabber grabber = new PixelGrabber(bi, 0, 0, w, h, pix, 0, w);
        // An interrupted grab is ignored and processing continues with whatever was grabbed.
        try {
            if (grabber.grabPixels() != true) {
                System.out.println("Grabber returned false: "
                        + grabber.status());
            }
        } catch (InterruptedException awe) {
        }

        // Process pixels
        for (int i = 0; i < w * h; i++) {
            int r = 255 - ((pix[i] >> 16) & 0x000000FF);
            int g = 255 - ((pix[i] >> 8) & 0x000000FF);
            int b = 255 - ((pix[i]) & 0x000000FF);
            // Alpha is forced to opaque; 0x80102030 becomes 0xFFEFDFCF.
            pix[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        // Make image
        ri = makeImage(pix, h, w);

        // Return image
        return ri;
    }

    // ------------------------------------------------------------
    // Return an image as an array of shorts
    // ------------------------------------------------------------
    static public short[][] getImage(BufferedImage bi) {

        // New image
        short[][] ri = null;

        // Get image raster
        Raster ras = bi.getRaster();
        int w = ras.getWidth();
        int h = ras.getHeight();

        // Make array
        ri = new short[w][h];

        // Make pixel array
        int[] pix = new int[w * h];
        PixelGrabber grabber = new PixelGrabber(bi, 0, 0, w, h, pix, 0, w);
        try {
            if (grabber.grabPixels() != true) {
                System.out.println("Grabber returned false: "
                        + grabber.status());
            }
        } catch (InterruptedException awe) {
        }

        // Process pixels
        for (int i = 0; i < w * h; i++) {
            int r = ((pix[i] >> 16) & 0x000000FF);
            int g = ((pix[i] >> 8) & 0x000000FF);
            int b = ((pix[i]) & 0x000000FF);
            // The grab is row by row, so element i is placed at col = i % w and row = i / w of
            // the [w][h] result.
            int row = i / w;
            int col = i - row * w;
            // Stores the mean of the channels, so black maps to 0 and white to 255; channels 0,
            // 30, 60 give 30.
            ri[col][row] = (short) ((r + g + b) / 3);
        }

        // Return array
        return ri;
    }

    // ------------------------------------------------------------
    // Set image contrast. 
    // Contrast is maximized at winFac = 0.0.
    // ------------------------------------------------------------
    static public BufferedImage setBrightContrast(BufferedImage bi,
            double winFac,
            double levFac) {

        // New image to be returned
        BufferedImage ri = null;

        // 8-bit lookup table
        int minVal = 0;
        int maxVal = 255;

        // Compute window width and level
        int lev = (int) (128 * levFac);
        // Example: winFac 0.5 and levFac 1.0 give lev 128 and win 127, so winStart 65, winStop 191
        // and slope about 2.01.
        int win = (int) (255 * winFac);

        // Window start and stop; the clamps bound the loops, while the ramp runs from lev - win / 2
        int winStart = lev - win / 2;
        if (winStart < minVal) {
            winStart = minVal;
        }

        int winStop = lev + win / 2;
        if (winStop > maxVal) {
            winStop = maxVal;
        }

        // Make lookup table (8-bit)
        byte[] lut = new byte[256];
        // At winFac 0, win is 0 and the slope becomes infinite, but the ramp loop then runs zero
        // times, leaving a hard step at lev.
        double slope = (double) (maxVal - minVal) / (double) win;

        for (int i = 0; i < winStart; i++) {
            lut[i] = (byte) minVal;
        }
        for (int i = winStart; i < winStop; i++) {
            // Casting values above 127 to byte wraps them negative; ByteLookupTable reads its
            // entries as unsigned, so 255 still means 255.
            lut[i] = (byte) ((i - (lev - win / 2)) * slope);
        }
        for (int i = winStop; i < 256; i++) {
            lut[i] = (byte) maxVal;
        }

        // Set  contrast
        LookupOp lookupop = new LookupOp(new ByteLookupTable(0, lut), null);
        // With a null destination the filter creates and returns a new compatible image.
        ri = lookupop.filter(bi, ri);

        // Draw the image onto itself.
        Graphics2D g2d = ri.createGraphics();
        g2d.drawImage(ri, null, 0, 0);

        return ri;
    }

    // ------------------------------------------------------------
    // Zoom an image by a factor of 2.
    // ------------------------------------------------------------
    static public BufferedImage zoomIn(BufferedImage im) {

        // Get image raster
        int w = im.getWidth();
        int h = im.getHeight();

        // Make pixel array
        int[] pix = new int[w * h];
        PixelGrabber grabber = new PixelGrabber(im, 0, 0, w, h, pix, 0, w);
        try {
            if (grabber.grabPixels() != true) {
                System.out.println("Grabber returned false: "
                        + grabber.status());
            }
        } catch (InterruptedException awe) {
        }

        // New raster
        int cols = 2 * w;
        int rows = 2 * h;
        int[] data = new int[cols * rows];

        int kk = 0;
        // Each source row is emitted twice and each pixel twice within a row; a 3x2 image becomes
        // 6x4 and kk ends at 24.
        for (int y = 0; y < h; y++) {
            for (int zh = 0; zh < 2; zh++) {
                for (int x = 0; x < w; x++) {
                    int k = y * w + x;
                    for (int zw = 0; zw < 2; zw++) {
                        data[kk++] = pix[k];
                    }
                }
            }
        }

        ColorModel dcm = new DirectColorModel(32, 0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000);

        SampleModel spm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, cols, rows,
                new int[]{0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000});

        DataBuffer dbf = new DataBufferInt(data, cols * rows);

        WritableRaster ras = WritableRaster.createWritableRaster(spm, dbf, new Point(0, 0));

        Hashtable ht = new Hashtable();
        ht.put("owner", "Northwind Labs");

        BufferedImage bi = new BufferedImage(dcm, ras, false, ht);

        // Draw the image onto itself.
        Graphics2D g2d = bi.createGraphics();
        g2d.drawImage(bi, null, 0, 0);

        return bi;
    }

    // ------------------------------------------------------------
    // Zoom an image by a factor of 1/2.
    // ------------------------------------------------------------
    static public BufferedImage zoomOut(BufferedImage im) {

        // Get image raster
        int w = im.getWidth();
        int h = im.getHeight();

        // Make pixel array
        int[] pix = new int[w * h];
        PixelGrabber grabber = new PixelGrabber(im, 0, 0, w, h, pix, 0, w);
        try {
            if (grabber.grabPixels() != true) {
                System.out.println("Grabber returned false: "
                        + grabber.status());
            }
        } catch (InterruptedException awe) {
        }

        // New raster
        int cols = w / 2;
        int rows = h / 2;
        int[] data = new int[cols * rows];

        // Odd trailing rows/columns are dropped.
        int kk = 0;
        // Keeps the top-left pixel of each 2x2 block with no averaging; a 5x3 image becomes 2x1.
        for (int y = 0; y < 2 * rows; y += 2) {
            for (int x = 0; x < 2 * cols; x += 2) {
                int k = y * w + x;
                data[kk++] = pix[k];
            }
        }

        ColorModel dcm = new DirectColorModel(32, 0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000);

        SampleModel spm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, cols, rows,
                new int[]{0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000});

        DataBuffer dbf = new DataBufferInt(data, cols * rows);

        WritableRaster ras = WritableRaster.createWritableRaster(spm, dbf, new Point(0, 0));

        Hashtable ht = new Hashtable();
        ht.put("owner", "Northwind Labs");

        BufferedImage bi = new BufferedImage(dcm, ras, false, ht);

        // Draw the image onto itself.
        Graphics2D g2d = bi.createGraphics();
        g2d.drawImage(bi, null, 0, 0);

        return bi;
    }

    // ------------------------------------------------------------
    // Little-endian packing aids for BMP writing
    // ------------------------------------------------------------
    static public byte[] int2ByteArray(int x) {
        byte[] b = new byte[4];
        b[0] = (byte) (x & 0x000000FF);
        b[1] = (byte) ((x & 0x0000FF00) >> 8);
        b[2] = (byte) ((x & 0x00FF0000) >> 16);
        // The shift is signed, but the byte cast keeps only the low 8 bits, so the top byte is
        // still correct.
        b[3] = (byte) ((x & 0xFF000000) >> 24);
        return b;
    }

    static public byte[] short2ByteArray(short x) {
        byte[] b = new byte[2];
        b[0] = (byte) (x & 0x00FF);
        // The short is sign-extended to int before masking, but the mask keeps only its high byte.
        b[1] = (byte) ((x & 0xFF00) >> 8);
        return b;
    }


}
