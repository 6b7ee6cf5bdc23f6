// Stand-in for the media library's HTTP data source exception (HttpDataSource.HttpDataSourceException).
package z0;

public class HttpDataSourceException extends DataSourceException {

    public HttpDataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
