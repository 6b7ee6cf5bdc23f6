// Stand-in for the media library's per-listener record in a listener set (ListenerSet.ListenerHolder).
package playerutil;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unlike the library's holder, this stub has no release or end-of-iteration methods.
 */
public final class ListenerHolder {

    public final Object listener;
    public Flags flags;
    public boolean needsFlush;
    public boolean released;

    public ListenerHolder(Object listener) {
        this.listener = listener;
        this.flags = new Flags();
    }

    public void invoke(int eventFlag, ListenerEvent event) {
        if (!released) {
            if (eventFlag != -1) {
                flags.add(eventFlag);
            }
            needsFlush = true;
            event.invoke(listener);
        }
    }

    public static final class Flags {

        private final Set<Integer> flags = new LinkedHashSet<>();

        public void add(int flag) {
            flags.add(flag);
        }

        public Set<Integer> build() {
            return Collections.unmodifiableSet(new LinkedHashSet<>(flags));
        }
    }
}
