// Stand-in for a library dispatcher that hands a status event from its source to a collection of listeners.
package listeners;

import java.util.Collection;

public interface StatusDispatcher {

    void dispatch(Object source, Object event, Collection items);
}
