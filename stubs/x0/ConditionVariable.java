// Stand-in for the media library's condition variable (ConditionVariable): block with a timeout until opened.
package x0;

public final class ConditionVariable {

    private boolean isOpen;

    /**
     * The clock is ignored and timing uses System.nanoTime, where the real class reads its Clock.
     */
    public ConditionVariable(Object clock) {
    }

    public synchronized void open() {
        isOpen = true;
        notifyAll();
    }

    public synchronized boolean b(long timeoutMs) {
        if (timeoutMs <= 0) {
            return isOpen;
        }
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        boolean interrupted = false;
        while (!isOpen) {
            long remainingMs = (deadline - System.nanoTime()) / 1_000_000L;
            if (remainingMs <= 0) {
                break;
            }
            try {
                wait(remainingMs);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return isOpen;
    }
}
