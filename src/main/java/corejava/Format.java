package corejava;

import java.util.Locale;

// ===========================================================
// In-house printf-style number formatting.
// ===========================================================
public class Format {

  private String pattern;

  /**
   * pattern is a printf-style pattern for one number, such as "%7.4e ".
   */
  public Format( String pattern ) { this.pattern = pattern; }

  /**
   * pattern must hold one conversion that takes a double, such as %e or %f; %d throws.
   */
  public String format( double x ) {
    // The root locale keeps '.' as the decimal mark whatever the machine's language.
    return String.format( Locale.ROOT, pattern, x );
  }

}
