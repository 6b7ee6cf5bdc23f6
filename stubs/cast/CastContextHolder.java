// Stand-in for the media router statics a Cast device click uses (MediaRouter.unselect with a reason).
package cast;

public final class CastContextHolder {

    public static int lastUnselectReason = -1;

    public static void setState(int reason) {
        lastUnselectReason = reason;
    }
}
