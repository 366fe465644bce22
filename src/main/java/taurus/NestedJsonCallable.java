/*
 * Callable that postpones SyncTaskSeven.load on one fixed JSONObject until call runs, returning
 * its result.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.SyncTaskSeven;

public final class NestedJsonCallable implements Callable {
   private final JSONObject json;

   private NestedJsonCallable( JSONObject json ) {
      this.json = json;
   }

   public static Callable of( JSONObject json ) {
      return new NestedJsonCallable( json );
   }

   @Override
   public Object call() throws Exception {
      // Each call reruns load; nothing is cached, and its exceptions propagate.
      return SyncTaskSeven.load( this.json );
   }
}
