// Stand-in for a play-services feature flag (value and name).
package feature;

public final class FlagValue {
    public final long value;
    public final String name;

    public FlagValue(long value, String name) {
        this.value = value;
        this.name = name;
    }
}
