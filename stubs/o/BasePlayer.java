// Stand-in for the media library's player base class (BasePlayer): e tells whether a player command is available.
package o;

public abstract class BasePlayer implements u0.Player {

    public abstract boolean e(int command);
}
