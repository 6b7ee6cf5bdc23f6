// Stand-in for the media library's DRM session manager; B is the manager for unsupported DRM (DrmSessionManager.DRM_UNSUPPORTED).
package u0;

public class d0_2 {

    public static final d0_2 B = new d0_2();
}
