// Stand-in for the Cast receiver launch options (LaunchOptions).
package launch;

public final class LaunchSettings {
}
