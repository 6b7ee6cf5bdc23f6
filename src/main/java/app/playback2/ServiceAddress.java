/*
 * Holds a service name and the host string used for device matching.
 */
package app.playback2;

public final class ServiceAddress {
  public final String name;
  public final String host;

  public ServiceAddress(String name, String host) {
    this.name = name;
    this.host = host;
  }
}
