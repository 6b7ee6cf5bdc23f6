// Stand-in for the credentials library's error type handed to a typed exception.
package errors;

public final class ErrorType {
}
