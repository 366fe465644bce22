/*
 * Consumer that forwards each JSONObject item, with the protector captured at construction, to
 * SyncTask.cacheUpdate.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;
import owt.conference.SyncTask;

public final class AsyncJsonConsumer implements Consumer {
   private final ConferenceInfoConsistencyProtectorAsync protector;

   private AsyncJsonConsumer( ConferenceInfoConsistencyProtectorAsync protector ) {
      this.protector = protector;
   }

   public static Consumer of( ConferenceInfoConsistencyProtectorAsync protector ) {
      return new AsyncJsonConsumer( protector );
   }

   @Override
   public void accept( Object item ) {
      // The cast runs before cacheUpdate, so a wrong item type fails here with ClassCastException and
      // cacheUpdate never sees it; a null item passes through as null.
      SyncTask.cacheUpdate( this.protector, (JSONObject) item );
   }
}
