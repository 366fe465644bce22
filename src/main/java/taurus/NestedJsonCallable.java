/*
 * Callable that postpones ConferenceInfoConsistencyProtectorAsync$7$1.extractData on one fixed
 * JSONObject until call runs, returning its result.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync$7$1;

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
      return ConferenceInfoConsistencyProtectorAsync$7$1.extractData( this.json );
   }
}
