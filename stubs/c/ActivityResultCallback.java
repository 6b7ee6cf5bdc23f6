// Stand-in for androidx.activity.result's ActivityResultCallback (j = onActivityResult).
package c;

public interface ActivityResultCallback {
    void j(Object result);
}
