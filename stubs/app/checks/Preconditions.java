// Stand-in for the collections library's Preconditions.checkNotNull.
package app.checks;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
