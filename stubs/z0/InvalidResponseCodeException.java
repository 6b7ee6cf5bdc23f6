// Stand-in for the media library's HTTP error status exception (HttpDataSource.InvalidResponseCodeException).
package z0;

public class InvalidResponseCodeException extends HttpDataSourceException {

    public InvalidResponseCodeException(int responseCode) {
        super("Response code: " + responseCode, null);
    }
}
