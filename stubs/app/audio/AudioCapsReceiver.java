// Stand-in for the media library's audio capabilities receiver (AudioCapabilitiesReceiver).
package app.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import app.common.AudioAttrs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AudioCapsReceiver {

    public final Context context;

    public AudioAttrs attributes;

    public AudioDeviceInfo routedDevice;

    public AudioCaps capabilities;

    public AudioCapsReceiver(Context context, AudioAttrs attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    public List connectedDevices() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
    }

    public void onCapsChanged(AudioCaps newCapabilities) {
        capabilities = newCapabilities;
    }
}
