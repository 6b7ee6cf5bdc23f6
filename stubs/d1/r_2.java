// Stand-in for the media library's renderer event runnables, one class for several events chosen by kind.
package d1;

public final class r_2 implements Runnable {

    public final int kind;

    public final t a;

    public final Object b;

    public final long c;

    public final long d;

    public r_2(t a, long positionUs) {
        this.kind = 0;
        this.a = a;
        this.b = null;
        this.c = positionUs;
        this.d = 0;
    }

    public r_2(t a, u0_2 config, int kind) {
        this.kind = kind;
        this.a = a;
        this.b = config;
        this.c = 0;
        this.d = 0;
    }

    public r_2(t a, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        this.kind = 5;
        this.a = a;
        this.b = Integer.valueOf(bufferSize);
        this.c = bufferSizeMs;
        this.d = elapsedSinceLastFeedMs;
    }

    public r_2(t a, Exception error, int kind) {
        this.kind = kind;
        this.a = a;
        this.b = error;
        this.c = 0;
        this.d = 0;
    }

    @Override
    public void run() {
    }
}
