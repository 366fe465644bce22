/*
 * Consumer that sends each JSONObject item, together with the captured protector, to
 * ConferenceInfoConsistencyProtectorAsync$3.ignoreUpdate (a participant event's update); it mirrors
 * AsyncJsonConsumer but targets that task instead of SyncTask.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;
import owt.conference.ConferenceInfoConsistencyProtectorAsync$3;

public final class AsyncJsonConsumerThree implements Consumer {
   private final ConferenceInfoConsistencyProtectorAsync protector;

   private AsyncJsonConsumerThree( ConferenceInfoConsistencyProtectorAsync protector ) {
      this.protector = protector;
   }

   public static Consumer of( ConferenceInfoConsistencyProtectorAsync protector ) {
      return new AsyncJsonConsumerThree( protector );
   }

   @Override
   public void accept( Object item ) {
      // The cast is checked before the call, so non-JSONObject items throw ClassCastException.
      ConferenceInfoConsistencyProtectorAsync$3.ignoreUpdate( this.protector, (JSONObject) item );
   }
}
