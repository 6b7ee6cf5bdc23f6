// Stand-in for the media library's data source exception (DataSourceException).
package z0;

import java.io.IOException;

public class DataSourceException extends IOException {

    public DataSourceException() {
    }

    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
