// Stand-in for the media library's renderer event runnable carrying a flag (skip-silence change).
package d1;

public final class s_2 implements Runnable {

    public final t a;

    public final boolean b;

    public s_2(t a, boolean b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
    }
}
