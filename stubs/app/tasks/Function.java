// Stand-in for the collections library's Function interface.
package app.tasks;

public interface Function {

    Object apply(Object input);
}
