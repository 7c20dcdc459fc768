/*
 * Converts shorts, ints, floats and doubles to and from little-endian byte arrays, plus one
 * big-endian float reader. Each put method shifts the value right with >>> and keeps the low byte
 * of each shift, so index 0 holds the least significant byte. Each get method widens every byte to
 * unsigned through ubyte or ulong, shifts it back into place and ORs the pieces together. Floats
 * and doubles travel as their raw IEEE bit patterns.
 */
package MyMath;

public class Endian {
	//choose appropiate number of bytes

	//little endian
	public static byte[] putLittleShort(short val) {
		byte[] le = new byte[2];
		// The (byte) cast keeps only the low 8 bits, so for 0x1234 le[1] becomes 0x12 and le[0]
		// becomes 0x34.
		le[1] = (byte) (val >>> 8);	
		le[0] = (byte) (val  );	
		return(le);
	}
	public static short getLittleShort(byte[] val) {
		short sval = 0;
		// ubyte stops a negative byte from sign-extending; without it byte 0x80 would set all
		// upper bits to one before the OR.
		sval =  (short) ((ubyte(val[1]) << 8) 
						| (ubyte(val[0])));
		return(sval);
	}
	public static byte[] putLittleInt(int val) {
		byte[] le = new byte[4];
		le[3] = (byte) (val >>> 24);	
		le[2] = (byte) (val >>> 16);
		le[1] = (byte) (val >>> 8);	
		le[0] = (byte) (val);	
		return(le);
	}
	public static int getLittleInt(byte[] val) {
		int sval = 0;
		sval =  ((ubyte(val[3]) << 24) 
						| (ubyte(val[2]) << 16) 
						| (ubyte(val[1]) << 8) 
						| (ubyte(val[0])));
		return(sval);
	}
	public static byte[] putLittleFloat(float val) {
		byte[] le = new byte[4];
		le[3] = (byte) (Float.floatToIntBits(val) >>> 24);	
		le[2] = (byte) (Float.floatToIntBits(val) >>> 16);	
		le[1] = (byte) (Float.floatToIntBits(val) >>> 8);	
		le[0] = (byte) (Float.floatToIntBits(val));	
		return(le);
	}
	public static float getLittleFloat(byte[] val) {
		float sval = 0f;
		sval = Float.intBitsToFloat(
				(ubyte(val[3]) << 24)   
				| (ubyte(val[2]) << 16) 
				| (ubyte(val[1]) << 8) 
				| (ubyte(val[0])));
		return(sval);
	}
	public static float getBigFloat(byte[] val) {
		float sval = 0f;
		// Same four bytes as getLittleFloat but read in reverse, with index 0 as the most
		// significant byte.
		sval = Float.intBitsToFloat(
				(ubyte(val[0]) << 24)   
				| (ubyte(val[1]) << 16) 
				| (ubyte(val[2]) << 8) 
				| (ubyte(val[3])));
		return(sval);
	}
	public static byte[] putLittleDouble(double val) {
		byte[] le = new byte[8];
		le[7] = (byte) (Double.doubleToLongBits(val) >>> 56);	
		le[6] = (byte) (Double.doubleToLongBits(val) >>> 48);	
		le[5] = (byte) (Double.doubleToLongBits(val) >>> 40);	
		le[4] = (byte) (Double.doubleToLongBits(val) >>> 32);	
		le[3] = (byte) (Double.doubleToLongBits(val) >>> 24);	
		le[2] = (byte) (Double.doubleToLongBits(val) >>> 16);	
		le[1] = (byte) (Double.doubleToLongBits(val) >>> 8);	
		le[0] = (byte) (  Double.doubleToLongBits(val));	
		return(le);
	}
	public static double getLittleDouble(byte[] val) {
		double sval = 0;
		// ulong is needed because an int shift by 32 or more wraps its count; widening to long
		// first keeps bytes 4 to 7 in their place.
		sval =  Double.longBitsToDouble((ulong(val[7]) << 56)
						| (ulong(val[6]) << 48)
						| (ulong(val[5]) << 40)
						| (ulong(val[4]) << 32)
						| (ulong(val[3]) << 24)
						| (ulong(val[2]) << 16)
						| (ulong(val[1]) << 8)
						| (ulong(val[0])      ));
		return(sval);
	}

	//treat an 8bit signed number as unsigned
	public static int ubyte(byte b) {
		// Example: byte -1 gives 256 + -1 = 255, the same as b & 0xFF.
		if(b < 0) return(256 + b);
		return(b);
	}
	//treat a 16bit signed number as unsigned
	public static int ushort(short s) {
		// Example: short -2 gives 65536 + -2 = 65534.
		if(s < 0) return(65536 + s);
		return(s);
	}
	//treat an 8bit signed number as unsigned
	public static long ulong(byte b) {
		if(b < 0) return(256 + b);
		return(b);
	}

}
