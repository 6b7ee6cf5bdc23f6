// Stand-in for the wrapper a callback is registered in.
package callbacks;

public final class CallbackWrapper {

    public final Callback callback;

    public CallbackWrapper(Callback callback) {
        this.callback = callback;
    }
}
