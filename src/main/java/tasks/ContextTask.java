/*
 * Looks up the audio service from the given context and stores it in the static
 * CastHelper.audioManager field. The completion that a waiting thread is held on is opened only
 * after that write, or after the lookup fails.
 */
package tasks;

import android.content.Context;
import android.media.AudioManager;

import app.cast2.CastHelper;

import concurrent.Completion;

/**
 * Kind 6 looks up the audio service for CastHelper.getAudioManager on a background thread, stores
 * it in CastHelper.audioManager and only then opens the completion the caller blocks on.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int kind;
    public final Completion completion;

    public ContextTask(Context context, int kind, Completion completion) {
        this.context = context;
        this.kind = kind;
        this.completion = completion;
    }

    @Override
    public void run() {
        // Only kind 6 is built; the completion opens even when the lookup throws.
        try {
            CastHelper.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        } finally {
            this.completion.open();
        }
    }
}
