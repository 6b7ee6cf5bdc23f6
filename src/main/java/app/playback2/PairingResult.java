/*
 * Enumerates eight pairing results, ACCEPTED through CANCELLED, with no fields or methods.
 */
package app.playback2;

public enum PairingResult {
    ACCEPTED,
    SIGN_IN_REQUIRED,
    REQUEST_FAILED,
    TIMED_OUT,
    NETWORK_ERROR,
    INVALID_LINK,
    SLOT_ENDED,
    CANCELLED
}
