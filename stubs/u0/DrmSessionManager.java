// Stand-in for the media library's DRM session manager; B is the manager for unsupported DRM (DrmSessionManager.DRM_UNSUPPORTED).
package u0;

public class DrmSessionManager {

    public static final DrmSessionManager B = new DrmSessionManager();
}
