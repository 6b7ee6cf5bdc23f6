// Stand-in for the Play services task completion source (TaskCompletionSource); the app builds none.
package q5;

public final class TaskCompletionSource {

    /**
     * Ignores the result, whereas the Play services source would complete its task with it.
     */
    public void b(Object result) {
    }
}
