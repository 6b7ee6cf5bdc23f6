// Stand-in for androidx.collection's ArrayMap.
package l;

import java.util.HashMap;

public class ArrayMap extends HashMap<Object, Object> {
}
