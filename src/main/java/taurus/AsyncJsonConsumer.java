/*
 * Consumer2 that forwards each JSONObject item, with the protector captured at construction, to
 * SyncTask.sync.
 */
package taurus;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;
import owt.conference.SyncTask;

public final class AsyncJsonConsumer implements Consumer2 {
   private final ConferenceInfoConsistencyProtectorAsync protector;

   private AsyncJsonConsumer( ConferenceInfoConsistencyProtectorAsync protector ) {
      this.protector = protector;
   }

   public static Consumer2 of( ConferenceInfoConsistencyProtectorAsync protector ) {
      return new AsyncJsonConsumer( protector );
   }

   @Override
   public void accept( Object item ) {
      // The cast runs before sync, so a wrong item type fails here with ClassCastException and
      // sync never sees it; a null item passes through as null.
      SyncTask.sync( this.protector, (JSONObject) item );
   }
}
