/*
 * Holds two static FlagValue constants, each built with 1L and a key string naming an
 * authenticator availability check.
 */
package auth.flags;

import feature.FlagValue;

public abstract class PasskeyFlags {
    public static final FlagValue userVerifyingCredentialFlag = new FlagValue(1L, "is_user_verifying_platform_authenticator_available_for_credential");
    public static final FlagValue userVerifyingFlag = new FlagValue(1L, "is_user_verifying_platform_authenticator_available");
}
