/*
 * Tests EdgeDetect's convolution and outline walk on a bright square, Endian's byte-order
 * conversions, and OSUtils' path and command building. For OSUtils the expected strings depend on
 * whether os.name is exactly Linux.
 */
package MyMath;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/** Edge detection, byte order and paths. */
class MyMathToolsTest {

    @Test
    void edgeDetectFindsTheOutlineOfABrightSquare() {
        // A square of value 100 covers indices 5 to 10 in both directions on a zero background.
        short[][] img = new short[16][16];
        for (int x = 5; x <= 10; x++)
            for (int y = 5; y <= 10; y++) img[x][y] = 100;
        short[][] cnv = EdgeDetect.convolveImage(img, 16, 16);
        // The expected values show zero response on flat ground, inside or outside the square, 100
        // at a mid-edge pixel and 200 at a corner.
        assertEquals(0, cnv[2][2]);
        assertEquals(0, cnv[7][7]);
        assertEquals(200, cnv[5][5]);
        assertEquals(100, cnv[5][7]);

        // the walk follows the outline in chains of more than 3 points
        EdgeDetect.bugWalk(1, 1, 50, 3);
        assertFalse(EdgeDetect.polyList.isEmpty());
        // Rectangle(5, 5, 6, 6) contains 5 to 10 inclusive, so each point must lie on the square's
        // border row or column 5 or 10.
        int points = 0;
        for (Object o : EdgeDetect.polyList) {
            java.awt.Polygon p = (java.awt.Polygon) o;
            assertTrue(p.npoints > 3);
            for (int i = 0; i < p.npoints; i++) {
                int x = p.xpoints[i], y = p.ypoints[i];
                assertTrue(new Rectangle(5, 5, 6, 6).contains(x, y) && (x == 5 || x == 10 || y == 5 || y == 10));
            }
            points += p.npoints;
        }
        // The message shows the actual point count when it falls below 12.
        assertTrue(points >= 12, "" + points);
    }

    @Test
    void endianPutsAndGetsLittleEndianValues() {
        // 0x1234 must come out low byte first. The round trips with -2 and -70000 check that the
        // sign survives.
        assertArrayEquals(new byte[] {0x34, 0x12}, Endian.putLittleShort((short) 0x1234));
        assertEquals((short) -2, Endian.getLittleShort(Endian.putLittleShort((short) -2)));
        assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, Endian.putLittleInt(0x12345678));
        assertEquals(-70000, Endian.getLittleInt(Endian.putLittleInt(-70000)));
        assertEquals(-2.5f, Endian.getLittleFloat(Endian.putLittleFloat(-2.5f)));
        // 0x3f800000 is the IEEE 754 single-precision pattern of 1.0, read high byte first.
        assertEquals(1.0f, Endian.getBigFloat(new byte[] {0x3f, (byte) 0x80, 0, 0}));
        assertEquals(-1.25e300, Endian.getLittleDouble(Endian.putLittleDouble(-1.25e300)));
        // ubyte and ushort read the bits as unsigned, so all ones give 255 and 65535.
        assertEquals(255, Endian.ubyte((byte) -1));
        assertEquals(65535, Endian.ushort((short) -1));
    }

    @Test
    void osUtilsBuildsPathsAndCommandsForThisSystem() {
        // Any system other than Linux, macOS included, takes the non-Linux expectations.
        boolean linux = System.getProperty("os.name").equals("Linux");
        assertEquals(linux ? "a/b/c.txt" : "a\\b/c.txt", OSUtils.pathFix("a\\b/c.txt"));
        assertEquals(linux ? "./prog" : "prog.exe", OSUtils.runExe("prog"));
        assertEquals(linux ? "kate f.txt" : "notepad.exe f.txt", OSUtils.editFile("f.txt"));
    }
}
