// Stand-in for the Play services task success listener (OnSuccessListener).
package q5;

public interface OnSuccessListener {

    void n(Object result);
}
