/*
 * Looks up the provider's registry entry through the bridge's routeManager, which must be a
 * ProviderRegistry, and replaces its contents with the provider's current descriptor.
 */
package routing;

import app.playback2.ConnectBridge;

import mediaroute.ProviderInfo;
import mediaroute.ProviderRegistry;
import mediaroute.ServiceProvider;

/** Passes a route provider's new description on to the router's registry. */
public final class ProviderChangedCallback {
    public final ConnectBridge bridge;
    public final ServiceProvider provider;

    public ProviderChangedCallback(ConnectBridge bridge, ServiceProvider provider) {
        this.bridge = bridge;
        this.provider = provider;
    }

    public void onProviderChanged() {
        ProviderRegistry registry = (ProviderRegistry) this.bridge.routeManager;
        ProviderInfo info = registry.findProviderInfo(this.provider);
        // A provider that the registry does not know is ignored.
        if (info != null) {
            registry.updateProviderContents(info, this.provider.descriptor);
        }
    }
}
