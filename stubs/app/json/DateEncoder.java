// Stand-in for the JSON encoders library's timestamp encoder: a Date as an RFC 3339 UTC string.
package app.json;

import encoding.ScalarEncoder;
import encoding.ValueContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateEncoder implements ScalarEncoder {

    @Override
    public void encode(Object value, Object context) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ((ValueContext) context).putString(format.format((Date) value));
    }
}
