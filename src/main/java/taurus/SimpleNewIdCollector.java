/*
 * Consumer forwarding the captured list and each item, cast to InfoVersion, to
 * ConferenceInfoConsistencyProtectorSimple.collectNewId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleNewIdCollector implements Consumer {
   /**
    * The caller's list by reference, never replaced since the field is final.
    */
   private final List items;

   private SimpleNewIdCollector( List items ) {
      this.items = items;
   }

   public static Consumer of( List list ) {
      return new SimpleNewIdCollector( list );
   }

   @Override
   public void accept( Object item ) {
      ConferenceInfoConsistencyProtectorSimple.collectNewId( this.items, (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
