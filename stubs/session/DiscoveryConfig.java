// Stand-in for the Cast options' discovery configuration.
package session;

public final class DiscoveryConfig {
}
