// Stand-in for the media library's voice span (VoiceSpan).
package app.text;

public final class VoiceNameSpan {

    public static final String KEY_NAME = "0";

    public VoiceNameSpan(String name) {
    }
}
