// Stand-in for the media codec description a codec configuration is built with (MediaCodecInfo).
package codec;

public final class CodecInfo {
}
