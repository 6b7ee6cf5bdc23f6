// Stand-in for the Play services task completion listener (OnCompleteListener).
package q5;

public interface b_2 {

    void i(i_2 task);
}
