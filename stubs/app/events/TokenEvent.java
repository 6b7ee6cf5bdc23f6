// Stand-in for the media library's first-frame analytics event lambda (event time, output, render time).
package app.events;

import app.cast.CastTransaction;

import playerutil.ListenerEvent;

public final class TokenEvent implements ListenerEvent {

    public TokenEvent(CastTransaction eventTime, Object output, long renderTimeMs) {
    }

    /**
     * Calls no listener, unlike the library's lambda.
     */
    @Override
    public void invoke(Object listener) {
    }
}
