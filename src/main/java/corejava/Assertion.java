/*
 * Provides static checks that throw the unchecked Failure when a boolean is false, an object is
 * null or a number is zero. Every check is gated by one shared static flag, which is on by default
 * and switched by setCheck.
 */
package corejava;

// ===========================================================
// In-house assertion checks.
// ===========================================================
public class Assertion {

  public static class Failure extends RuntimeException {
    public Failure() { super("Assertion failed"); }
    public Failure( String gripe ) { super( gripe ); }
  }

  public static void check( boolean b, String s) {
    if( doCheck && (! b) ) throw new Failure( s );
  }

  public static void check( boolean b ) {
    if( doCheck && (! b) ) throw new Failure();
  }

  public static void check( Object obj, String s) {
    if( doCheck && obj == null ) throw new Failure( s );
  }

  public static void check( Object obj ) {
    if( doCheck && obj == null ) throw new Failure();
  }

  /**
   * Only an exact zero fails, and -0.0 compares equal to 0, so 1e-300 passes but -0.0 throws.
   */
  public static void check( double x, String s) {
    if( doCheck && x == 0 ) throw new Failure( s );
  }

  public static void check( double x ) {
    if( doCheck && x == 0 ) throw new Failure();
  }

  public static void check( long x, String s) {
    if( doCheck && x == 0 ) throw new Failure( s );
  }

  public static void check( long x ) {
    if( doCheck && x == 0 ) throw new Failure();
  }

  /**
   * The flag is static, so turning it off disables every check for all callers.
   */
  public static void setCheck( boolean c ) { doCheck = c; }
  private static boolean doCheck = true;

  public static void main( String args[] ) {
    check( args );
    // The int length widens to the long overload, so running with no arguments throws Failure with
    // this message.
    check( args.length, "No command line arguments" );
  }

}
