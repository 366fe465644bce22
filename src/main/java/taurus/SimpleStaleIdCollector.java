/*
 * Consumer that passes the captured list and each item, cast to InfoVersion, to
 * ConferenceInfoConsistencyProtectorSimple.collectStaleId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleStaleIdCollector implements Consumer {
   /**
    * The caller's own list; one collector always works on this same list.
    */
   private final List items;

   private SimpleStaleIdCollector( List items ) {
      this.items = items;
   }

   public static Consumer of( List list ) {
      return new SimpleStaleIdCollector( list );
   }

   @Override
   public void accept( Object item ) {
      ConferenceInfoConsistencyProtectorSimple.collectStaleId( this.items, (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
