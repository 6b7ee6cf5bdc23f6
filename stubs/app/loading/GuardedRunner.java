// Stand-in for the media library's loader task that prepares its loadable before running (Loader.LoadTask).
package app.loading;

public class GuardedRunner {

    public Loader loader;
    public LockedState state;

    public interface Loader {

        void prepare();
    }
}
