// Stand-in for the media library's audio renderer (MediaCodecAudioRenderer) fields the sink listener writes.
package d1;

public class MediaCodecAudioRenderer {

    public EventDispatcher w0;

    public b1.WakeupListener w;

    public d3.h_2 y0;

    public boolean E0;

    public boolean G0;

    public boolean H0;

    public void onRendererCapabilitiesChanged() {
    }
}
