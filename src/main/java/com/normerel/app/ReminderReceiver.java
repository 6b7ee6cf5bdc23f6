/*
 * Turns a reminder broadcast into a tappable notification that opens MainActivity at the given
 * route. The broadcast is ignored when its action, its route or the notification permission check
 * fails.
 */
package com.normerel.app;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.playback2.ReminderIntents;

import notification.NotificationBuilder;

public final class ReminderReceiver extends BroadcastReceiver {
  @Override public final void onReceive(Context context, Intent intent) {
    if (!"com.normerel.app.REMINDER".equals(intent.getAction())) return;
    String route = intent.getStringExtra("ourtv-route");
    // Routes that are missing or do not fully match the watch path pattern are dropped, so only
    // matching routes reach MainActivity.
    if (route == null || !ReminderIntents.watchPathPattern.matcher(route).matches()) return;
    // From API 33 on, posting needs the runtime permission; without it the reminder is skipped
    // silently.
    if (Build.VERSION.SDK_INT >= 33 && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) return;
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    if (manager == null) return;
    manager.createNotificationChannel(new NotificationChannel("reminders", "Guide reminders", NotificationManager.IMPORTANCE_HIGH));
    Intent open = new Intent(context, MainActivity.class).putExtra("ourtv-route", route).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // The intent's data string sets both the PendingIntent request code and the notification id. A
    // second reminder with the same data replaces the first, and FLAG_UPDATE_CURRENT swaps in its
    // route; an intent with no data uses 0.
    int requestCode = intent.getDataString() == null ? 0 : intent.getDataString().hashCode();
    PendingIntent action = PendingIntent.getActivity(context, requestCode, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    String title = intent.getStringExtra("title"); String text = intent.getStringExtra("text");
    NotificationBuilder builder = new NotificationBuilder(context, "reminders");
    builder.notification.icon = R.drawable.ic_reminder;
    builder.contentTitle = NotificationBuilder.limitLength(title == null || title.isEmpty() ? "Starting now on OurTv" : title);
    builder.contentText = NotificationBuilder.limitLength(text == null ? "" : text);
    builder.category = "reminder";
    // High priority
    builder.priority = 1;
    // Tapping the notification removes it.
    builder.addFlag(Notification.FLAG_AUTO_CANCEL);
    builder.contentIntent = action;
    Notification notification = builder.build();
    manager.notify(requestCode, notification);
  }
}
