// Stand-in for androidx.collection's ArrayMap.
package l;

import java.util.HashMap;

public class j_2 extends HashMap<Object, Object> {
}
