// Stand-in for the Cast feature constants holder (the status-code dictionary feature).
package i4;

public final class CastFeatures {

    public static final p4.Feature c = new p4.Feature("cast_status_code_dictionaries", 1L);
}
