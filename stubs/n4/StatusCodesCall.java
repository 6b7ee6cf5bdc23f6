// Stand-in for the Cast API's remote call that requests the status-code dictionaries (a TaskApiCall body).
package n4;

public final class StatusCodesCall {

    public StatusCodesCall(GoogleApi api, String[] names, int kind) {
    }
}
