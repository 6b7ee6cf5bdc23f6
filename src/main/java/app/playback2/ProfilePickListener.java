/*
 * Handles a tap in a profile-choice dialog. The tapped index picks entries from the parallel id
 * and name arrays, and the user and profile ids are stored in the paramount-resume preferences. On
 * success the activity reports RESULT_OK and finishes; otherwise it stays open and shows an error
 * in statusText.
 */
package app.playback2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;
import android.app.Activity;

import com.normerel.app.ParamountConnectActivity;

/** Saves the picked Paramount profile and closes the connect screen. */
public final class ProfilePickListener implements DialogInterface.OnClickListener {
    public final ParamountConnectActivity activity;
    public final String userId;
    public final String[] profileIds;
    public final String[] profileNames;

    public ProfilePickListener(ParamountConnectActivity owner, String userIdentity,
                        String[] identities, String[] names) {
        activity = owner;
        userId = userIdentity;
        profileIds = identities;
        profileNames = names;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        ParamountConnectActivity activity = this.activity;
        // which indexes both arrays, so profileIds and profileNames must have the same length and
        // order.
        String selectedProfileId = profileIds[which];
        String selectedProfileName = profileNames[which];
        boolean saved = false;
        // Both ids must be 1–20 digits. A null or non-numeric id skips the save and falls through
        // to the error message.
        if (userId != null && userId.matches("[0-9]{1,20}")
                && selectedProfileId != null && selectedProfileId.matches("[0-9]{1,20}")) {
            if (selectedProfileName == null) {
                selectedProfileName = "";
            }
            // commit writes synchronously and returns whether it succeeded. The stored name is cut
            // to 40 characters, while the toast shows the full name.
            saved = activity.getSharedPreferences("paramount-resume", Context.MODE_PRIVATE).edit()
                    .putString("userId", userId)
                    .putString("profileId", selectedProfileId)
                    .putString("profileName", selectedProfileName.length() > 40
                            ? selectedProfileName.substring(0, 40) : selectedProfileName)
                    .commit();
        }
        if (saved) {
            Toast.makeText(activity,
                    "Connected profile: " + profileNames[which] + ".", Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        activity.statusText.setText("Couldn't save that profile. Try again.");
    }
}
