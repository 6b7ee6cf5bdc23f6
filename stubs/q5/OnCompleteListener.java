// Stand-in for the Play services task completion listener (OnCompleteListener).
package q5;

public interface OnCompleteListener {

    void i(Task task);
}
