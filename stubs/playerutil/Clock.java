// Stand-in for the media library's clock interface (Clock).
package playerutil;

public interface Clock {
}
