/*
 * Handles the result of one network service resolve. A resolved host with a private IPv4 address
 * is added to the shared map under its address, and a snapshot of all entries is then posted to
 * the consumer. Both outcomes clear pending[0] under the map's lock and post callbacks[0] on the
 * handler.
 */
package app.playback2;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;

import app.playback.DelayedTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.function.Consumer;

import app.media.MediaLinkUtils;

public final class ServiceResolver implements NsdManager.ResolveListener {
  public final Handler handler;

  public final LinkedHashMap services;

  public final boolean[] pending;

  public final Runnable[] callbacks;

  public final Consumer consumer;

  public ServiceResolver(LinkedHashMap map, boolean[] completed, Handler handler, Runnable[] runnables, Consumer consumer) {
    this.services = map;
    this.pending = completed;
    this.handler = handler;
    this.callbacks = runnables;
    this.consumer = consumer;
  }

  @Override
  public final void onResolveFailed(NsdServiceInfo info, int i) {
    synchronized (services) {
      pending[0] = false;
    }
    handler.post(callbacks[0]);
  }

  @Override
  public final void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
    String hostAddress = nsdServiceInfo.getHost() == null ? null : nsdServiceInfo.getHost().getHostAddress();
    synchronized (services) {
      pending[0] = false;
      // While pending[1] is set, nothing new is added; a repeated address replaces its earlier
      // entry.
      if (!pending[1] && MediaLinkUtils.isPrivateIpv4(hostAddress)) {
        services.put(hostAddress, new ServiceAddress(nsdServiceInfo.getServiceName(), hostAddress));
      }
    }
    ArrayList values;
    // The snapshot is copied under the lock so the posted task never reads the live map.
    synchronized (services) {
      values = new ArrayList(services.values());
    }
    handler.post(new DelayedTask(pending, consumer, values, 8));
    handler.post(callbacks[0]);
  }
}
