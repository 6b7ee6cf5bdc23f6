// Stand-in for androidx.webkit's ConditionallySupportedFeature.
package features;

public interface Feature {
}
