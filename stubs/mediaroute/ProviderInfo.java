// Stand-in for androidx.mediarouter's MediaRouter.ProviderInfo as the registry keeps it for a registered provider.
package mediaroute;

public final class ProviderInfo {
    public final ServiceProvider provider;
    public Object descriptor;

    public ProviderInfo(ServiceProvider provider) {
        this.provider = provider;
    }
}
