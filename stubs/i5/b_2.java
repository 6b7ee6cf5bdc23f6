// Stand-in for the Play services common-service request settings (the string the call sends).
package i5;

public final class b_2 {

    public final String l;

    public b_2(String value) {
        this.l = value;
    }
}
