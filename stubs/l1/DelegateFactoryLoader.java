// Stand-in for the media library's loader of per-format media source factories (DefaultMediaSourceFactory.DelegateFactoryLoader).
package l1;

import java.util.HashMap;

public final class DelegateFactoryLoader {

    public Object d;
    public final HashMap b = new HashMap();
    public final HashMap c = new HashMap();
}
