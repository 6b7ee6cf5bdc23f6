/*
 * Stateless helpers for resuming a live program: read a saved user and profile, pull a video id
 * from an allowed https link, turn a program slot into a resume offset, format seconds and record
 * each attempt's outcome.
 */
package app.playback2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.Profile;
import org.json.JSONObject;

public abstract class ResumeUtils {
    public static final Pattern videoPathPattern = Pattern.compile("^/(?:shows|movies)/(?:[^/]+/)?video/([A-Za-z0-9_-]{8,64})(?:/[^/]+)?/?$");

    public static Profile loadResumeTarget(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("paramount-resume", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        String profileId = preferences.getString("profileId", "");
        // Both ids must be 1 to 20 ASCII digits; missing keys default to the empty string, which
        // fails the check and yields null.
        if (!userId.matches("[0-9]{1,20}") || !profileId.matches("[0-9]{1,20}")) return null;
        return new Profile(userId, profileId, preferences.getString("profileName", ""));
    }

    public static String extractVideoId(String value) {
        try {
            URI url = URI.create(value);
            String host = url.getHost();
            if (!"https".equals(url.getScheme()) || url.getPort() != -1 || host == null
                    || url.getRawUserInfo() != null || url.getRawQuery() != null || url.getRawFragment() != null
                    || (!host.equals("www.paramountplus.com") && !host.equals("paramountplus.com"))
                    || url.getPath() == null) return null;
            // For example the path /shows/some-show/video/AbC_123-xyz/ep-1/ yields AbC_123-xyz;
            // ids must be 8 to 64 letters, digits, underscores or hyphens.
            Matcher match = videoPathPattern.matcher(url.getPath());
            return match.matches() ? match.group(1) : null;
        } catch (Exception ignored) { return null; }
    }

    public static String formatTime(long seconds) {
        // 3725 formats as 1:02:05, while 125, under an hour, formats as 2:05.
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static void writeStatus(Context context, String outcome, int code, long target) {
        Log.i("OurTvParamount", outcome + " HTTP " + code + " target " + target + " s");
        // MODE_PRIVATE replaces the previous status file each time, and any write or JSON error is
        // dropped after the log line.
        try (FileOutputStream output = context.openFileOutput("paramount-resume-status.json", Context.MODE_PRIVATE)) {
            output.write(new JSONObject()
                    .put("at", System.currentTimeMillis())
                    .put("outcome", outcome)
                    .put("http", code)
                    .put("targetSeconds", target)
                    .toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) { }
    }

    // Returns the position in seconds to resume at, or -1 when the times are out of range.
    public static long computeResumeSeconds(long start, long slotEnd, long now, int leadSeconds) {
        // Example: start 1,000,000 ms, now 1,600,000, slotEnd 4,600,000 and lead 30 give elapsed
        // 600 and remaining 3000, so the result is 600 + 30 + 8 = 638; the extra min(8, remaining
        // - 1) shrinks near the slot end, to 4 when 5 seconds remain.
        long elapsed = start <= 0 || start > now || (now - start) / 1000 > 24 * 60 * 60 ? -1 : (now - start) / 1000;
        long remaining = (slotEnd - now) / 1000;
        return elapsed < 0 || now >= slotEnd || slotEnd <= start || slotEnd - start > 24L * 60 * 60 * 1000
                || remaining < 1 || leadSeconds < 0 || leadSeconds > 3600
                ? -1 : elapsed + leadSeconds + Math.min(8, remaining - 1);
    }
}
