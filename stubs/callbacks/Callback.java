// Stand-in for a library callback type that a callback host registers through its wrapper.
package callbacks;

public interface Callback {
}
