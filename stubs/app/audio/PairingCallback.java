// Stand-in for the media library's audio capabilities receiver callback, which holds its receiver.
package app.audio;

public final class PairingCallback {

    public AudioCapsReceiver capsReceiver;
}
