// Stand-in for the data transport's default backend destination (CCTDestination): no endpoint here, and the encodings it takes.
package q3;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class CCTDestination {

    public static final Set<p3.Encoding> d = Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(
            new p3.Encoding("proto"), new p3.Encoding("json"))));

    public static final CCTDestination e = new CCTDestination(null, null);

    public final String a;

    public final String b;

    public CCTDestination(String endpoint, String apiKey) {
        this.a = endpoint;
        this.b = apiKey;
    }
}
