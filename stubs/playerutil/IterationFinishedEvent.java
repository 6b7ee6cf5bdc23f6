// Stand-in for the media library's listener-set end-of-iteration callback (ListenerSet.IterationFinishedEvent).
package playerutil;

import java.util.Set;

public interface IterationFinishedEvent {

    void invoke(Object listener, Set<Integer> eventFlags);
}
