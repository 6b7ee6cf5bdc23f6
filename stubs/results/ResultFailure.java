// Stand-in for the Play services task failure holder (a failed result carrying its exception).
package results;

public final class ResultFailure {

    public RuntimeException exception;
}
