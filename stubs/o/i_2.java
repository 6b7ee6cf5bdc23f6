// Stand-in for the media library's player base class (BasePlayer): e tells whether a player command is available.
package o;

public abstract class i_2 implements u0.o0_2 {

    public abstract boolean e(int command);
}
