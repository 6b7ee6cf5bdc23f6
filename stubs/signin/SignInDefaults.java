// Stand-in for the Play services sign-in default options value.
package signin;

public final class SignInDefaults {

    public static final SignInDefaults DEFAULT = new SignInDefaults();
}
