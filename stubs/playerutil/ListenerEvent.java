// Stand-in for the media library's listener-set event callback (ListenerSet.Event).
package playerutil;

public interface ListenerEvent {

    void invoke(Object listener);
}
