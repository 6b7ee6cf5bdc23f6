/*
 * Hands a lookup its fixed script through Supplier.get, returning the constructor's value
 * unchanged on every call, null included.
 */
package app.playback2;

import java.util.function.Supplier;

/**
 * Supplies one fixed page script to a hidden WebView lookup. A null script makes the lookup give
 * up without loading anything.
 */
public final class ScriptRequest implements Supplier {
    public final String script;

    public ScriptRequest(String script) {
        this.script = script;
    }

    @Override
    public final Object get() {
        return script;
    }
}
