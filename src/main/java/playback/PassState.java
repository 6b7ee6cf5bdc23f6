/*
 * Mutable and shared; SavedPositionCallback sets confirmed just before it finishes with the
 * result.
 */
package playback;

/**
 * Progress of the Disney+ save passes. passNumber counts from 1 and confirmed turns true once the
 * page reports the saved position for the current pass.
 */
public final class PassState {
    public int passNumber = 1;
    public boolean confirmed;
}
