// Stand-in for the Play services version constant holder (GoogleApiAvailabilityLight).
package p4;

public final class GoogleApiAvailabilityLight {

    public static final int a = 12451000;
}
