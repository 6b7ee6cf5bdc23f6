// Stand-in for the media library's renderer event runnable carrying a flag (skip-silence change).
package d1;

public final class s_2 implements Runnable {

    public s_2(EventDispatcher a, boolean b) {
    }

    @Override
    public void run() {
    }
}
