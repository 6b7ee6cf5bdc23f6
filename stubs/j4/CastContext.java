// Stand-in for the Cast context (CastContext): loads the manifest's options provider, holds the session manager and starts a session when a Cast device's route is selected.
package j4;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.internal.cast.j0_2;
import com.google.android.gms.internal.cast.r_2;

public final class CastContext {

    private static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    public final Context a;

    public final Object options;

    public final n4.GoogleApi f;

    public final SessionManager c = new SessionManager();

    public final j0_2 i = new j0_2();

    public final r_2 g = new r_2();

    public final e3.MediaRouteSelector selector = new e3.MediaRouteSelector();

    private CastContext(Context context, Object options) {
        this.a = context;
        this.options = options;
        this.f = new n4.GoogleApi(context);
        // Selecting a Cast device's media route starts a session with that device.
        e3.MediaRouter.d(context).a(this.selector, new e3.MediaRouterCallback() {
            @Override
            public void onRouteSelected(e3.MediaRouter router, e3.RouteInfo route) {
                CastDevice device = CastDevice.b(route.s);
                if (device != null) {
                    c.start(device);
                }
            }
        }, 0);
    }

    /**
     * Works from any thread here, whereas Cast's getSharedInstance must be called on the main
     * thread and throws otherwise.
     */
    public static synchronized CastContext b(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new CastContext(appContext, loadOptions(appContext));
        }
        return instance;
    }

    public e3.MediaRouteSelector a() {
        return selector;
    }

    private static Object loadOptions(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
            if (className == null) {
                throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_KEY + ".");
            }
            return ((OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance()).getCastOptions(context);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }
}
