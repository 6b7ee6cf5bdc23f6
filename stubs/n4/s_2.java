// Stand-in for the Cast API's remote call that requests the status-code dictionaries (a TaskApiCall body).
package n4;

public final class s_2 {

    public s_2(GoogleApi api, String[] names, int kind) {
    }
}
