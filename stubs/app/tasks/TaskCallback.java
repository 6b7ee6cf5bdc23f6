// Stand-in for the collections library's Function interface.
package app.tasks;

public interface TaskCallback {

    Object apply(Object input);
}
