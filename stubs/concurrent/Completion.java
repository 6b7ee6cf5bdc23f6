// Stand-in for a ConditionVariable-style completion: block() waits until open().
package concurrent;

public final class Completion {
    private boolean opened;

    public synchronized void open() {
        this.opened = true;
        notifyAll();
    }

    public synchronized void block() {
        boolean interrupted = false;
        while (!this.opened) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        // Android's ConditionVariable drops interrupts; this stub sets the thread's flag again.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
