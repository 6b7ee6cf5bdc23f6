// Stand-in for the Play services pending result (BasePendingResult): keeps its result and hands it to the callback set on it.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.util.function.Consumer;

public class BasePendingResult {

    public Status result;

    public Consumer callback;

    public final synchronized void setResult(Status status) {
        this.result = status;
        Consumer target = this.callback;
        if (target != null) {
            target.accept(status);
        }
    }

    public final synchronized void F(Consumer resultCallback) {
        this.callback = resultCallback;
        if (resultCallback != null && this.result != null) {
            // Runs the callback at once on this thread, where the library posts it through a
            // handler.
            resultCallback.accept(this.result);
        }
    }
}
