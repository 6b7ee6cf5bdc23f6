// Stand-in for the media library's bandwidth meter interface (BandwidthMeter).
package p1;

public interface BandwidthMeter {
}
