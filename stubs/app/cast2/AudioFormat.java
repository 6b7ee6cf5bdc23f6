// Stand-in for the media library's audio processor format (AudioProcessor.AudioFormat).
package app.cast2;

public final class AudioFormat {

    public static final AudioFormat NOT_SET = new AudioFormat();
}
