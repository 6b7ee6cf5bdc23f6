// Stand-in for the collections library's MathPreconditions.checkRoundingUnnecessary.
package mathutil;

public final class MathChecks {

    public static void checkRoundingUnnecessary(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }
}
