// Stand-in for the Play services task completion source (TaskCompletionSource).
package q5;

public final class e_2 {

    public final i_2 task = new i_2();

    public void b(Object result) {
        task.succeed(result);
    }
}
