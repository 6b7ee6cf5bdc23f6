// Stand-in for the Play services phenotype context holder: its flag context slot and lock.
package l5;

public final class PhenotypeContextHolder {

    public static d1.FlagContext h;

    public static final Object g = new Object();
}
