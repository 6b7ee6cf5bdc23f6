// Stand-in for the media library's audio capabilities receiver callback, which holds its receiver.
package app.audio;

public final class PairingCallback {

    public final AudioCapsReceiver capsReceiver;

    public PairingCallback(AudioCapsReceiver capsReceiver) {
        this.capsReceiver = capsReceiver;
    }
}
