// Stand-in for the data transport's alarm receiver (AlarmManagerSchedulerBroadcastReceiver); nothing is scheduled here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {

    public static int a;

    /**
     * Empty here; the library's receiver reads the backend from the intent and starts its upload.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
