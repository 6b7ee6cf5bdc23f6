// Stand-in for the data transport's default backend destination (CCTDestination): no endpoint here, and the encodings it takes.
package q3;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class a_2 {

    public static final Set<p3.b_2> d = Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(
            new p3.b_2("proto"), new p3.b_2("json"))));

    public static final a_2 e = new a_2(null, null);

    public final String a;

    public final String b;

    public a_2(String endpoint, String apiKey) {
        this.a = endpoint;
        this.b = apiKey;
    }
}
