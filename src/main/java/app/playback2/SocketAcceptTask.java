/*
 * Runs one of two jobs for a SocketServer. Kind 0 dismisses its dialog if it is showing and calls
 * onDismissed. Any other kind runs a TLS accept loop that hands each connection to the owner's
 * executor.
 */
package app.playback2;

import android.app.Dialog;

import app.cast2.CastHelper;

import java.net.Socket;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.SSLSocket;

public final class SocketAcceptTask implements Runnable {
    public final int kind;
    public final SocketServer owner;

    public SocketAcceptTask(SocketServer owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SocketServer owner = this.owner;
                Dialog dialog = owner.dialog;
                if (dialog != null && dialog.isShowing()) {
                    owner.dialog.dismiss();
                    owner.onDismissed();
                }
                break;
            }
            default: {
                SocketServer owner = this.owner;
                try {
                    owner.serverSocket = CastHelper.createTlsServerSocket();
                    while (!owner.stopped) {
                        // stopped is checked only between accepts, so a blocked accept ends only
                        // when a connection arrives or accept throws, and a throw leaves the loop
                        // silently.
                        Socket socket = (SSLSocket) owner.serverSocket.accept();
                        try {
                            owner.executor.execute(new androidx.activity.PostedTask(owner, 14, socket));
                        } catch (RejectedExecutionException e) {
                            // A rejected task would leave the socket open, so it is closed here.
                            socket.close();
                        }
                    }
                    break;
                } catch (Exception e) {}
            }
        }
    }
}
