// Stand-in for androidx.activity.result's ActivityResultCallback (j = onActivityResult).
package c;

public interface b_2 {
    void j(Object result);
}
