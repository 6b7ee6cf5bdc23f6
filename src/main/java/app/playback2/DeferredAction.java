/*
 * Runnable that carries two objects and a time, with kind picking the action. Kind 0 asks a
 * ProviderConnector to fetch and deliver a claim request, passing the time through. Any other kind
 * opens a transaction on the playback session's cast event hub and dispatches event 26 with a
 * TokenEvent for the carried token and time. Notification 9 is posted only if that token is still
 * the session's active one.
 */
package app.playback2;

import app.cast.CastEventHub;
import app.cast.CastTransaction;
import app.events.Notification;
import app.events.TokenEvent;
import app.playback.PlaybackController;
import app.playback.PlaybackSession;
import app.render.PlaybackRef;

public final class DeferredAction implements Runnable {
  public final Object first;
  public final Object second;
  public final long time;
  public final int kind;

  public DeferredAction(Object first, Object second, long time, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.time = time;
  }

  @Override
  public final void run() {
    switch(kind) {
      default:
        Object source = this.first;
        long at = this.time;
        PlaybackController playbackController = ((PlaybackRef)source).playback;
        PlaybackSession playbackSession = playbackController.session;
        CastEventHub castEventHub = playbackSession.events;
        CastTransaction castTransaction = castEventHub.beginTransaction();
        castEventHub.dispatch(castTransaction, 26, new TokenEvent(castTransaction, this.second, at));
        // Reference comparison: a token that has since been replaced still gets the event, but not
        // the notification.
        if (playbackSession.activeToken == this.second) {
          playbackSession.listeners.post(26, new Notification(9));
        }

        return;

      case 0:
        ((ProviderConnector)this.first).fetchAndDeliver((ClaimRequest)this.second, this.time);
    }
  }
}
