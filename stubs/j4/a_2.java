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

public final class a_2 {

    private static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static a_2 instance;

    public final Context a;

    public final Object options;

    public final n4.t f;

    public final g_2 c = new g_2();

    public final j0_2 i = new j0_2();

    public final r_2 g = new r_2();

    public final e3.v_2 selector = new e3.v_2();

    private a_2(Context context, Object options) {
        this.a = context;
        this.options = options;
        this.f = new n4.t(context);
        // Selecting a Cast device's media route starts a session with that device.
        e3.d0_2.d(context).a(this.selector, new e3.w_2() {
            @Override
            public void onRouteSelected(e3.d0_2 router, e3.b0_2 route) {
                CastDevice device = CastDevice.b(route.s);
                if (device != null) {
                    c.start(device);
                }
            }
        }, 0);
    }

    public static synchronized a_2 b(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new a_2(appContext, loadOptions(appContext));
        }
        return instance;
    }

    public e3.v_2 a() {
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
