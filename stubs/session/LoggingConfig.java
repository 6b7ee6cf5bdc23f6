// Stand-in for the Cast options' logging configuration.
package session;

public final class LoggingConfig {
}
