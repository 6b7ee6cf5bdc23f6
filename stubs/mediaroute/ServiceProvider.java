// Stand-in for androidx.mediarouter's RegisteredMediaRouteProvider; no provider service answers a binding, so connection stays null.
package mediaroute;

import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;

public final class ServiceProvider {
    public final Context context;
    public final ComponentName componentName;
    public Object callback;
    public boolean started;
    public boolean bound;
    public Object connection;
    public Object discoveryRequest;
    public final ArrayList<Object> controllers = new ArrayList<>();
    public Object descriptor;

    public ServiceProvider(Context context, ComponentName componentName) {
        this.context = context;
        this.componentName = componentName;
    }

    public void updateBinding() {
        if (this.started && (this.discoveryRequest != null || !this.controllers.isEmpty())) {
            bind();
        } else {
            unbind();
        }
    }

    public void bind() {
        this.bound = true;
    }

    public void unbind() {
        this.bound = false;
        this.connection = null;
    }

    public void setDescriptor(Object descriptor) {
        this.descriptor = descriptor;
    }
}
