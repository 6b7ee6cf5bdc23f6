// Stand-in for the media library's track format (Format): d_2 language, b label, G channel count.
package u0;

public final class Format extends player.Format {

    public final String d_2;

    public final String b;

    public final int G;

    public Format(String sampleMimeType, String d_2, String b, int G) {
        this.sampleMimeType = sampleMimeType;
        this.language = d_2;
        this.channelCount = G;
        this.d_2 = d_2;
        this.b = b;
        this.G = G;
    }
}
