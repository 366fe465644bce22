/*
 * Consumer forwarding the captured list and each item, cast to InfoVersion, to
 * ConferenceInfoConsistencyProtectorSimple.collectChangedId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleChangedIdCollector implements Consumer {
   private final List items;

   private SimpleChangedIdCollector( List items ) {
      this.items = items;
   }

   public static Consumer of( List list ) {
      return new SimpleChangedIdCollector( list );
   }

   @Override
   public void accept( Object item ) {
      // Wrong item types throw ClassCastException before collectChangedId runs.
      ConferenceInfoConsistencyProtectorSimple.collectChangedId( this.items, (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
