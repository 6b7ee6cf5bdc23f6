/*
 * Consumes an int in one of two ways chosen by mode. Modes 0 and 1 store it in slot 0 of an int
 * array target; any other mode forwards it to the engine held by a PlayerHolder target.
 */
package app.playback2;

import java.util.function.IntConsumer;

import app.playback.PlaybackEngine;
import app.profile.PlayerHolder;

public final class IntSink implements IntConsumer {
    public final Object target;

    public final int mode;

    public IntSink(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(int i) {
        switch (this.mode) {
            case 0:
                ((int[]) this.target)[0] = i;
                break;
            case 1:
                ((int[]) this.target)[0] = i;
                break;
            default:
                PlaybackEngine engine = ((PlayerHolder) this.target).engine;
                // Engines that are already released are skipped. Otherwise the renderer message
                // carries the int after the fixed arguments 1 and 19.
                if (!engine.released) {
                    engine.sendRendererMessage(1, 19, i);
                    break;
                }
                break;
        }
    }
}
