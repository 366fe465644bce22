/*
 * Defers ConferenceInfoConsistencyProtectorAsync.newInfoVersion on a fixed protector and
 * JSONObject until call runs, so the work can be handed to whatever executes Callables.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class AsyncJsonCallable implements Callable {
   private final ConferenceInfoConsistencyProtectorAsync protector;
   private final JSONObject json;

   private AsyncJsonCallable( ConferenceInfoConsistencyProtectorAsync protector, JSONObject json ) {
      this.protector = protector;
      this.json = json;
   }

   public static Callable of( ConferenceInfoConsistencyProtectorAsync protector, JSONObject json ) {
      return new AsyncJsonCallable( protector, json );
   }

   @Override
   public Object call() throws Exception {
      // Runs again on every call; nothing is cached, and any exception the parse throws propagates
      // to the caller of call.
      return ConferenceInfoConsistencyProtectorAsync.newInfoVersion( this.protector, this.json );
   }
}
