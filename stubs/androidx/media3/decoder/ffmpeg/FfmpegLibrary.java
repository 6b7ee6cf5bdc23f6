// Stand-in for the media library's FFmpeg decoder extension entry point; no native extension is loaded.
package androidx.media3.decoder.ffmpeg;

public final class FfmpegLibrary {

    private FfmpegLibrary() {
    }

    /**
     * Always false, as media3 without its native library.
     */
    public static boolean supportsFormat(String mimeType) {
        return false;
    }
}
