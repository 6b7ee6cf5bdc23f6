// Stand-in for the media library's exception for malformed media (ParserException).
package u0;

import java.io.IOException;

public class h0_2 extends IOException {

    public h0_2(String message, Throwable cause) {
        super(message, cause);
    }

    public static h0_2 a(Throwable cause, String message) {
        return new h0_2(message, cause);
    }
}
