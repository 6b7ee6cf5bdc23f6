// Stand-in for the Cast API's remote call that requests the status-code dictionaries (a TaskApiCall body).
package n4;

public final class s_2 {

    public final t api;

    public final String[] names;

    public final int kind;

    public s_2(t api, String[] names, int kind) {
        this.api = api;
        this.names = names;
        this.kind = kind;
    }
}
