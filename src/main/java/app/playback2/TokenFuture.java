/*
 * Pairs a key with a future that gets completed later.
 */
package app.playback2;

import java.util.concurrent.CompletableFuture;

public final class TokenFuture {
    public final String key;
    public final CompletableFuture future = new CompletableFuture();

    public TokenFuture(String key) { this.key = key; }
}
