// Stand-in for the data transport's provider interface (a dagger Provider).
package v3;

public interface b_2 {

    Object get();
}
