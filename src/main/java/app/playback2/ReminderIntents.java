package app.playback2;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.normerel.app.MainActivity;
import com.normerel.app.ReminderReceiver;

import java.util.regex.Pattern;

public abstract class ReminderIntents {
  /**
   * Matches the whole string "#/watch/" followed by 1–120 letters, digits, '@', '.', '_' or '-'.
   */
  public static final Pattern watchPathPattern = Pattern.compile("^#/watch/[A-Za-z0-9@._-]{1,120}$");

  public static PendingIntent reminderPendingIntent(
      MainActivity activity, String id, Intent source) {
    // The id is URI-encoded so an id containing "/" or spaces stays a single path segment.
    Intent child =
        new Intent(activity, ReminderReceiver.class)
            .setAction("com.normerel.app.REMINDER")
            // The id in the data URI keeps each reminder's PendingIntent distinct.
            .setData(Uri.parse("ourtv-reminder://reminder/" + Uri.encode(id)));
    if (source != null) {
      // Only the source's extras are copied, not its action or data.
      child.putExtras(source);
    }
    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for the same id.
    return PendingIntent.getBroadcast(
        activity, 0, child, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }
}
