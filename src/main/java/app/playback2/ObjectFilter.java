/*
 * Predicate whose kind chooses the test: kinds 0 and 1 ask ServiceMetadata.isPlayableLink whether
 * a String value matches the expected text, and any other kind compares a ServiceAddress's
 * sanitized name with it exactly.
 */
package app.playback2;

import metadata.ServiceMetadata;

import java.util.function.Predicate;

public final class ObjectFilter implements Predicate {

    public final int kind;
    public final String expected;

    public ObjectFilter(String expected, int kind) {
        this.kind = kind;
        this.expected = expected;
    }

    @Override
    public final boolean test(Object value) {
        switch (this.kind) {
            case 0:
                return ServiceMetadata.isPlayableLink(this.expected, (String) value);
            case 1:
                return ServiceMetadata.isPlayableLink(this.expected, (String) value);
            default:
                return HelperUtils.sanitizeName(((ServiceAddress) value).name).equals(this.expected);
        }
    }
}
