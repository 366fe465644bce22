/*
 * Holds two process-wide registries: a list of SyncPayloadListener objects that each receive every
 * batch of sync payloads, and a map from command name to a single CommandListener. Both are
 * created lazily under the class lock. Delivery to either one is posted through
 * CallbackUtils.runOnUiThread rather than run on the caller's thread.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.CallbackUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.KeyValuePair3;
import taurus.CommandListener;
import taurus.SyncPayload;
import taurus.SyncPayloadListener;

public class CallbackRegistry {

  public static List<SyncPayloadListener> listeners;

  public static Map<String, CommandListener> handlersByKey;

  public static volatile boolean initialized = false;

  public static List getListeners() {
    return listeners;
  }

  /**
   * Runs once. initialized is volatile and set last, so notifyListeners and removeListener do
   * nothing until the list exists.
   */
  public static synchronized void initListeners() {
    if (initialized) {
      return;
    }
    listeners = new CopyOnWriteArrayList<SyncPayloadListener>();
    // constructed for its side effects only
    new NoticeListPushHandler();
    initialized = true;
  }

  public static synchronized void initHandlers() {
    if (handlersByKey == null) {
      handlersByKey = new ConcurrentHashMap<String, CommandListener>();
    }
  }

  public static void addListener(SyncPayloadListener listener) {
    initListeners();
    if (listener == null) {
      return;
    }
    listeners.add(listener);
  }

  public static void notifyListeners(final List<SyncPayload> payloads) {
    if (!initialized) {
      return;
    }
    if (payloads == null || payloads.isEmpty()) {
      return;
    }
    CallbackUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The list is a CopyOnWriteArrayList, so the loop walks a snapshot, and adding or removing
        // listeners during delivery cannot break it.
        for (SyncPayloadListener listener : (List<SyncPayloadListener>) getListeners()) {
          listener.onSyncPayloads(payloads);
        }
      }
    });
  }

  public static void removeListener(SyncPayloadListener listener) {
    if (!initialized) {
      return;
    }
    if (listener == null) {
      return;
    }
    listeners.remove(listener);
  }

  public static void registerHandler(CommandListener handler) {
    initHandlers();
    if (handler == null) {
      return;
    }
    // A second handler with the same command name replaces the first. unregisterHandler removes by
    // name, whichever instance is stored.
    handlersByKey.put(handler.getCommandName(), handler);
  }

  public static void unregisterHandler(CommandListener handler) {
    if (handler == null || handlersByKey == null) {
      return;
    }
    handlersByKey.remove(handler.getCommandName());
  }

  public static void dispatchToHandler(final KeyValuePair3 pair) {
    if (handlersByKey == null || pair == null) {
      return;
    }
    // The handler is chosen now, before posting, so it still runs if it is unregistered before the
    // UI thread gets to it.
    final CommandListener handler = handlersByKey.get(pair.key);
    if (handler == null) {
      return;
    }
    CallbackUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        handler.onCommand(pair);
      }
    });
  }
}
