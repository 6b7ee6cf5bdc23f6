// Stand-in for androidx.mediarouter's MediaRouter.ProviderInfo (the provider a route belongs to).
package e3;

public class ProviderInfo {
}
