// Stand-in for the Play services task success listener (OnSuccessListener).
package q5;

public interface d {

    void n(Object result);
}
