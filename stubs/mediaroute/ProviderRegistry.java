// Stand-in for androidx.mediarouter's GlobalMediaRouter in its role as the registry of route providers.
package mediaroute;

import java.util.ArrayList;

public class ProviderRegistry {
    public final ArrayList<ProviderInfo> providers = new ArrayList<>();
    public final CallbackHandler callbackHandler = new CallbackHandler();

    public static final class CallbackHandler {
        public final ArrayList<Object[]> messages = new ArrayList<>();

        public void post(int what, Object obj) {
            // Only records the message in messages, where the library handler dispatches it to the
            // registered router callbacks.
            this.messages.add(new Object[]{what, obj});
        }
    }

    public void addProvider(ServiceProvider provider, boolean treatRouteDescriptorIdsAsUnique) {
        if (findProviderInfo(provider) == null) {
            ProviderInfo info = new ProviderInfo(provider);
            this.providers.add(info);
            this.callbackHandler.post(513, info);
            updateProviderContents(info, provider.descriptor);
        }
    }

    public ProviderInfo findProviderInfo(ServiceProvider provider) {
        for (ProviderInfo info : this.providers) {
            if (info.provider == provider) {
                return info;
            }
        }
        return null;
    }

    public void updateProviderContents(ProviderInfo info, Object descriptor) {
        if (info.descriptor != descriptor) {
            info.descriptor = descriptor;
            this.callbackHandler.post(515, info);
        }
    }

    public boolean usesMediaRoute2() {
        // Fixed false here, where the library's answer depends on the router's MediaRoute2
        // provider setting.
        return false;
    }
}
