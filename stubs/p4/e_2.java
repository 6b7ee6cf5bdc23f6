// Stand-in for the Play services version constant holder (GoogleApiAvailabilityLight).
package p4;

public final class e_2 {

    public static final int a = 12451000;
}
