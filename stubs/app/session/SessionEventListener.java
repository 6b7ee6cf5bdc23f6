// Stand-in for the media library's DRM session event listener (DrmSessionEventListener).
package app.session;

public interface SessionEventListener {
}
