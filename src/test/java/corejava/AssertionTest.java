/*
 * Checks that Assertion.main fails without arguments and passes with one, that check fails on
 * false, null and zero, and that setCheck(false) turns checking off.
 */
package corejava;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AssertionTest {

    @Test
    void mainNeedsArgumentsAndChecksFailOnFalseNullOrZeroUntilTurnedOff() {
        Assertion.Failure f = assertThrows(Assertion.Failure.class, () -> Assertion.main(new String[0]));
        assertEquals("No command line arguments", f.getMessage());
        Assertion.main(new String[] {"x"});

        assertThrows(Assertion.Failure.class, () -> Assertion.check(false));
        assertThrows(Assertion.Failure.class, () -> Assertion.check((Object) null, "null"));
        assertThrows(Assertion.Failure.class, () -> Assertion.check(0.0));
        Assertion.check(2L, "not zero");
        Assertion.setCheck(false);
        try {
            Assertion.check(false, "off");
            Assertion.check(0L);
        } finally {
            // Checking is switched back on in finally, so the static setting cannot leak into
            // other tests even if a call throws.
            Assertion.setCheck(true);
        }
    }
}
