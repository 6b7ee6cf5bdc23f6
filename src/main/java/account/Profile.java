/*
 * Holds the three immutable strings of a saved profile; only the name is normalized, and readers
 * never see it as null.
 */
package account;

/**
 * A saved streaming-service profile: the account's user id, the chosen profile's id and its
 * display name. The name may be empty when the service did not report one.
 */
public final class Profile {
    public final String userId;
    public final String profileId;
    public final String name;

    public Profile(String userId, String profileId, String name) {
        this.userId = userId;
        this.profileId = profileId;
        // A null name is stored as an empty string, so code reading name can compare or display it
        // without a null check.
        this.name = name == null ? "" : name;
    }
}
