/*
 * Consumer that passes each accepted item, uncast, along with a captured list and SyncState, to
 * ConferenceInfoConsistencyProtectorSimple.addId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleAddIdConsumer implements Consumer {
   private final List items;
   /**
    * Fixed for this consumer's lifetime and handed to every addId call.
    */
   private final ConferenceInfoConsistencyProtectorSimple.SyncState config;

   private SimpleAddIdConsumer( List items, ConferenceInfoConsistencyProtectorSimple.SyncState config ) {
      this.items = items;
      this.config = config;
   }

   public static Consumer of( List items, ConferenceInfoConsistencyProtectorSimple.SyncState config ) {
      return new SimpleAddIdConsumer( items, config );
   }

   @Override
   public void accept( Object item ) {
      // No cast happens here, so any item type, including null, reaches addId.
      ConferenceInfoConsistencyProtectorSimple.addId( this.items, this.config, item );
   }
}
