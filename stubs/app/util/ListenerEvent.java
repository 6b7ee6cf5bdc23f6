// Stand-in for the media library's ListenerSet.Event interface.
package app.util;

public interface ListenerEvent {

    void invoke(Object listener);
}
