// Stand-in for the wrapper a callback is registered in.
package callbacks;

public final class CallbackWrapper {

    public CallbackWrapper(Callback callback) {
    }
}
