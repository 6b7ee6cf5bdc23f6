// Stand-in for play-services Dynamite's loader Thread subclass.
package metadata;

public final class LoaderThread extends Thread {
    public LoaderThread(ThreadGroup group, String name) {
        super(group, name);
    }
}
