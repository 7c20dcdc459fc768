package lordalin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Writes small cube, dark and saved-cal files in the layouts their readers expect. */
class Cubes {

    interface Pix { int at(int b, int r, int c); }

    /** An uncalibrated "Ver 1.0 M" cube: rows last to first, then bands, then columns last to first. */
    static File cube(File f, int bands, int rows, int cols, Pix p) throws IOException {
        byte[] head = new byte[ImageCube.HEAD_MIDIS];
        System.arraycopy("Ver 1.0 M".getBytes(), 0, head, 0, 9);
        // Sizes are 16-bit little-endian at offsets 22 (columns), 28 (rows) and 34 (bands).
        short2(head, 22, cols);
        short2(head, 28, rows);
        short2(head, 34, bands);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head);
        // Rows and columns are stored in reverse, so (b, r, c) here is where the reader reports
        // the value.
        for (int r = rows - 1; r >= 0; r--)
            for (int b = 0; b < bands; b++)
                for (int c = cols - 1; c >= 0; c--) out.write(shorts(p.at(b, r, c)));
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /** A dark file of frames row records, read by ImageCube.setOffset and RadCal.readDark. */
    static File dark(File f, int bands, int cols, int frames, Pix p) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[ImageCube.HEAD_MIDIS]);
        for (int r = 0; r < frames; r++)
            for (int b = 0; b < bands; b++)
                for (int c = cols - 1; c >= 0; c--) out.write(shorts(p.at(b, r, c)));
        out.write(0);
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /** A saved calibration in RadCal.saveCal's layout: float gains, then scale times intTime. */
    static File savedCal(File f, int bands, int rows, int cols, float gain, float scaleIntT) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Gains come first, bands × rows × cols little-endian floats, then one float per band.
        for (int i = 0; i < bands * rows * cols; i++) out.write(MyMath.Endian.putLittleFloat(gain));
        for (int b = 0; b < bands; b++) out.write(MyMath.Endian.putLittleFloat(scaleIntT));
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /** 16 bands, 12 x 12: rows and columns 2..8 hold a rising spectrum, the rest a falling one. */
    static File twoSpectra(File f) throws IOException {
        // A fixed seed gives the same noise, in -20..20, on every run.
        java.util.Random rnd = new java.util.Random(7);
        int[][][] noise = new int[16][12][12];
        for (int[][] a : noise) for (int[] row : a) for (int c = 0; c < 12; c++) row[c] = rnd.nextInt(41) - 20;
        // Both spectra span 1000..1750, so the two parts differ in shape, not in range.
        return cube(f, 16, 12, 12, (b, r, c) -> (inRegion(r, c) ? 1000 + 50 * b : 1750 - 50 * b) + noise[b][r][c]);
    }

    static boolean inRegion(int r, int c) {
        // Rows and columns 2..8 give a 7 × 7 region of 49 pixels.
        return r >= 2 && r <= 8 && c >= 2 && c <= 8;
    }

    static File text(File f, String s) throws IOException {
        Files.write(f.toPath(), s.getBytes());
        return f;
    }

    /** A cube read back through the program's reader, with the session's default calibration. */
    static ImageCube load(File f) {
        WvlCal cal = new WvlCal();
        // The calibration file is read from the working directory, and its result is not checked.
        cal.readCalFile("DefCalLite.txt");
        ImageCube imc = new ImageCube(cal);
        imc.path = f.getParent() + File.separator;
        if (!imc.loadCube(f.getPath())) throw new IllegalStateException("not loaded: " + f);
        return imc;
    }

    private static void short2(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
    }

    private static byte[] shorts(int v) {
        // Low byte first, and only the low 16 bits of v are kept.
        return new byte[] {(byte) v, (byte) (v >> 8)};
    }
}
