/*
 * Declares one method that returns a duration in microseconds as a long.
 */
package media.position;

public interface PositionSource {
    long getDurationUs();
}
