// Stand-in for the Cast UI media controller (UIMediaController): no views are bound, so a refresh has nothing to update.
package castcontrol;

public final class ControlUpdater {

    public void refresh() {
    }
}
