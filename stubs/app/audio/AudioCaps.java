// Stand-in for the media library's audio capabilities (AudioCapabilities).
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

import app.common.AudioAttrs;

import java.util.List;

public final class AudioCaps {

    /**
     * Always null, unlike media3's capabilities lookup.
     */
    public static AudioCaps fromIntent(Context context, Intent intent, AudioAttrs attributes, AudioDeviceInfo routedDevice, List devices) {
        return null;
    }
}
