/*
 * Plain immutable pair of values; the constructor stores them without any checks.
 */
package app.resume;

/**
 * The result of one resume-point write. seconds is the position the service accepted, or -1 when
 * it did not take one; httpStatus is the last HTTP status seen, 0 when no request got an answer.
 */
public final class ResumeOutcome {
    public final long seconds;
    public final int httpStatus;

    public ResumeOutcome(long seconds, int httpStatus) {
        this.seconds = seconds;
        this.httpStatus = httpStatus;
    }
}
