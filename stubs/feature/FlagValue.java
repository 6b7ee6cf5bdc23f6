// Stand-in for a play-services feature flag, built with a value and a name.
package feature;

public final class FlagValue {

    public FlagValue(long value, String name) {
    }
}
