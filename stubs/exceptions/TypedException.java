// Stand-in for the credentials library's exception built from an error type and a message.
package exceptions;

import errors.ErrorType;

public class TypedException extends RuntimeException {
    public TypedException(ErrorType type, String message) {
        super(message);
    }
}
