// Stand-in for the media library's audio capabilities receiver (AudioCapabilitiesReceiver).
package app.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;

import app.common.AudioAttrs;

import java.util.List;

public final class AudioCapsReceiver {

    public Context context;

    public AudioAttrs attributes;

    public AudioDeviceInfo routedDevice;

    public List connectedDevices() {
        return null;
    }

    /**
     * Empty, unlike the library, which notifies its listener.
     */
    public void onCapsChanged(AudioCaps newCapabilities) {
    }
}
