/*
 * Consumer2 that sends each JSONObject item, together with the captured protector, to
 * SyncTaskThree.sync; it mirrors AsyncJsonConsumer but targets SyncTaskThree instead of SyncTask.
 */
package taurus;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;
import owt.conference.SyncTaskThree;

public final class AsyncJsonConsumerThree implements Consumer2 {
   private final ConferenceInfoConsistencyProtectorAsync protector;

   private AsyncJsonConsumerThree( ConferenceInfoConsistencyProtectorAsync protector ) {
      this.protector = protector;
   }

   public static Consumer2 of( ConferenceInfoConsistencyProtectorAsync protector ) {
      return new AsyncJsonConsumerThree( protector );
   }

   @Override
   public void accept( Object item ) {
      // The cast is checked before the call, so non-JSONObject items throw ClassCastException.
      SyncTaskThree.sync( this.protector, (JSONObject) item );
   }
}
