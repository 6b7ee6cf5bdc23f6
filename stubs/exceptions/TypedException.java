// Stand-in for the credentials library's exception carrying an error type and a message.
package exceptions;

import errors.ErrorType;

public class TypedException extends RuntimeException {
    public final ErrorType type;

    public TypedException(ErrorType type, String message) {
        super(message);
        this.type = type;
    }
}
