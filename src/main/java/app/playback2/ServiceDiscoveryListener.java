/*
 * Receives network service discovery callbacks and works through state shared with its creator.
 * The map serves only as a monitor guarding both the queue and the flag array. Each accepted
 * service posts its own found task, while start failure uses flag slot 1 so that repeated failures
 * post nothing more. Stop, start, stopped and lost events are ignored.
 */
package app.playback2;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

/**
 * Queues discovered services whose type starts with "_normerel._tcp" and hands found events and
 * the first start failure to the handler thread.
 */
public final class ServiceDiscoveryListener implements NsdManager.DiscoveryListener {
  /**
   * This map is only synchronized on here; it is never read or written.
   */
  public final LinkedHashMap serviceLock;
  public final ArrayDeque foundServices;
  public final Handler handler;
  public final Runnable[] onFoundTasks;
  public final boolean[] failedFlags;
  public final Runnable onFailure;

  public ServiceDiscoveryListener(
      LinkedHashMap serviceLock,
      ArrayDeque foundServices,
      Handler handler,
      Runnable[] onFoundTasks,
      boolean[] failedFlags,
      Runnable onFailure) {
    this.serviceLock = serviceLock;
    this.foundServices = foundServices;
    this.handler = handler;
    this.onFoundTasks = onFoundTasks;
    this.failedFlags = failedFlags;
    this.onFailure = onFailure;
  }

  @Override
  public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
    // The failure is reported only once.
    synchronized (serviceLock) {
      // Slot 1 belongs to this listener; other slots of the shared array are left untouched.
      if (failedFlags[1]) {
        return;
      }
      failedFlags[1] = true;
    }
    handler.post(onFailure);
  }

  @Override
  public final void onStopDiscoveryFailed(String serviceType, int errorCode) {}

  @Override
  public final void onDiscoveryStarted(String serviceType) {}

  @Override
  public final void onDiscoveryStopped(String serviceType) {}

  @Override
  public final void onServiceFound(NsdServiceInfo service) {
    String serviceType = service.getServiceType();
    // A null service type is skipped instead of throwing.
    if (serviceType != null && serviceType.startsWith("_normerel._tcp")) {
      synchronized (serviceLock) {
        // The add happens under the shared monitor, so code synchronizing on serviceLock sees a
        // consistent queue.
        foundServices.add(service);
      }
      // A post is made for every accepted service, so one handler run may find several queued
      // entries.
      handler.post(onFoundTasks[0]);
    }
  }

  @Override
  public final void onServiceLost(NsdServiceInfo service) {}
}
