/*
 * Consumer that forwards each JSONObject item with the captured protector to
 * ConferenceInfoConsistencyProtectorAsync$5.cacheUpdate (a stream event's update), the same shape
 * as AsyncJsonConsumer and AsyncJsonConsumerThree.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;
import owt.conference.ConferenceInfoConsistencyProtectorAsync$5;

public final class AsyncJsonConsumerFive implements Consumer {
   /**
    * Fixed for the life of this consumer, so every item is synced against the same protector.
    */
   private final ConferenceInfoConsistencyProtectorAsync protector;

   private AsyncJsonConsumerFive( ConferenceInfoConsistencyProtectorAsync protector ) {
      this.protector = protector;
   }

   public static Consumer of( ConferenceInfoConsistencyProtectorAsync protector ) {
      return new AsyncJsonConsumerFive( protector );
   }

   @Override
   public void accept( Object item ) {
      // Non-JSONObject items throw ClassCastException before sync.
      ConferenceInfoConsistencyProtectorAsync$5.cacheUpdate( this.protector, (JSONObject) item );
   }
}
