// Stand-in for androidx.mediarouter's RegisteredMediaRouteProvider; no provider service answers a binding, so connection stays null.
package mediaroute;

import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;

public final class ServiceProvider {
    public final ComponentName componentName;
    public Object callback;
    public boolean started;
    public Object connection;
    public Object discoveryRequest;
    public final ArrayList<Object> controllers = new ArrayList<>();
    public Object descriptor;

    public ServiceProvider(Context context, ComponentName componentName) {
        this.componentName = componentName;
    }

    public void updateBinding() {
        if (this.started && (this.discoveryRequest != null || !this.controllers.isEmpty())) {
            bind();
        } else {
            unbind();
        }
    }

    /**
     * Does nothing, so connection stays null, where the library binds to the provider's service
     * here.
     */
    public void bind() {
    }

    public void unbind() {
        this.connection = null;
    }

    public void setDescriptor(Object descriptor) {
        this.descriptor = descriptor;
    }
}
