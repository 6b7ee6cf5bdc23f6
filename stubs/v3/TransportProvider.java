// Stand-in for the data transport's provider interface (a dagger Provider).
package v3;

public interface TransportProvider {

    Object get();
}
