// Stand-in for the media library's data source exception (DataSourceException).
package z0;

import java.io.IOException;

public class i_2 extends IOException {

    public i_2() {
    }

    public i_2(String message, Throwable cause) {
        super(message, cause);
    }
}
