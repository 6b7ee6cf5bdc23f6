// Stand-in for the media library's player view controller-visibility listener (PlayerView.ControllerVisibilityListener).
package d3;

public interface ControllerVisibilityListener {
    /** Called with VISIBLE or GONE when the player controls show or hide. */
    void a(int visibility);
}
