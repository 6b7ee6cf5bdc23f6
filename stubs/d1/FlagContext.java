// Stand-in for the flag-context object the Play-services phenotype holder keeps in its static slot.
package d1;

public final class FlagContext {
}
