// Stand-in for a play-services feature flag (value and name).
package feature;

public final class FlagValue {

    public FlagValue(long value, String name) {
    }
}
