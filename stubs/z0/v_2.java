// Stand-in for the media library's HTTP error status exception (HttpDataSource.InvalidResponseCodeException).
package z0;

public class v_2 extends x_2 {

    public v_2(int responseCode) {
        super("Response code: " + responseCode, null);
    }
}
