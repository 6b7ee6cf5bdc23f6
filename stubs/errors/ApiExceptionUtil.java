// Stand-in for the Play services status-to-exception helper (ApiExceptionUtil.fromStatus).
package errors;

import com.google.android.gms.common.api.Status;

public final class ApiExceptionUtil {

    public static Exception toException(Status status) {
        String message = status.statusMessage != null ? status.statusMessage : "";
        // A plain Exception here; the library gives an ApiException, or a ResolvableApiException
        // when the status has a resolution.
        return new Exception(status.statusCode + ": " + message);
    }
}
