// Stand-in for the media library's audio capabilities (AudioCapabilities).
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

import app.common.AudioAttrs;

import java.util.Arrays;
import java.util.List;

public final class AudioCaps {

    public final int[] supportedEncodings;

    public final int maxChannelCount;

    private AudioCaps(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static AudioCaps fromIntent(Context context, Intent intent, AudioAttrs attributes, AudioDeviceInfo routedDevice, List devices) {
        if (intent != null && intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", 0) == 1) {
            int[] encodings = intent.getIntArrayExtra("android.media.extra.ENCODINGS");
            if (encodings != null) {
                return new AudioCaps(Arrays.copyOf(encodings, encodings.length), intent.getIntExtra("android.media.extra.MAX_CHANNEL_COUNT", 8));
            }
        }
        return new AudioCaps(new int[]{2}, 8);
    }
}
