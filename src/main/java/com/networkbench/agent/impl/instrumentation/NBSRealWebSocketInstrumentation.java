/*
 * Static hooks forward WebSocket events (a received pong, sent bytes, an outgoing ping) to the
 * monitoring listener attached to an OkHttp RealWebSocket. Each hook first checks the agent's collection
 * flag. It then reads the socket's private "listener" field by reflection and calls the matching
 * NBSWebSocketListener method only when that listener is the wrapping type; any other listener is
 * left untouched. Every failure is caught and logged, so an error in monitoring never escapes into
 * the socket's own read or write path.
 */
package com.networkbench.agent.impl.instrumentation;

import com.networkbench.agent.impl.okhttp3.websocket.NBSWebSocketListener;
import com.networkbench.agent.impl.util.AgentConfig;
import com.networkbench.agent.impl.util.Logger;
import com.networkbench.agent.impl.util.ReflectionHelper;

import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;

import okio.ByteString;

public class NBSRealWebSocketInstrumentation {

   private static final String TAG = "NBSAgent.NBSRealWebSocketInstrumentation";

   public static void onReadPong(Object object, ByteString payload) {
       try {
           // Returning before any reflection means sockets cost nothing extra while the agent is
           // not collecting.
           if (!isCollection() || object == null) {
               return;
           }
           if (object instanceof RealWebSocket) {
               // If the field holds something that is not a WebSocketListener, the cast throws
               // ClassCastException, which the catch below absorbs.
               WebSocketListener webSocketListener = (WebSocketListener) ReflectionHelper.getFieldValue(object, "listener");
               if (webSocketListener instanceof NBSWebSocketListener) {
                   ((NBSWebSocketListener) webSocketListener).onReadPong(payload);
               }
           }
       } catch (Throwable e) {
           Logger.error(TAG, "websocket onReadPong", e);
       }
   }

   public static void send(Object object, ByteString bytes, int bytesWritten) {
       try {
           if (!isCollection() || object == null) {
               return;
           }
           if (object instanceof RealWebSocket) {
               WebSocketListener webSocketListener = (WebSocketListener) ReflectionHelper.getFieldValue(object, "listener");
               if (webSocketListener instanceof NBSWebSocketListener) {
                   ((NBSWebSocketListener) webSocketListener).send(bytes, bytesWritten);
               }
           }
       } catch (Throwable e) {
           Logger.error(TAG, "websocket send", e);
       }
   }

   public static void writePingFrame(Object object) {
       try {
           if (!isCollection() || object == null) {
               return;
           }
           if (object instanceof RealWebSocket) {
               WebSocketListener webSocketListener = (WebSocketListener) ReflectionHelper.getFieldValue(object, "listener");
               if (webSocketListener instanceof NBSWebSocketListener) {
                   ((NBSWebSocketListener) webSocketListener).writePingFrame();
               }
           }
       } catch (Throwable e) {
           Logger.error(TAG, "websocket send", e);
       }
   }

   /**
    * The flag is read on every call rather than cached, so turning collection on or off takes
    * effect at the next event.
    */
   private static boolean isCollection() {
       return AgentConfig.getInstance().isCollectionEnabled();
   }

}
