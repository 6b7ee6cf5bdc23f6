// Stand-in for the media library's media format (Format); unset numbers are -1.
package player;

public class Format {

    public String sampleMimeType;
    public String codecs;
    public String containerMimeType;
    public String language;
    public int bitrate = -1;
    public int width = -1;
    public int height = -1;
    public int channelCount = -1;
    public int sampleRate = -1;
    public float frameRate = -1.0f;
}
