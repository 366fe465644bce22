/*
 * Consumer that hands the captured list and each item, cast to InfoVersion, to
 * ConferenceInfoConsistencyProtectorAsync.addNeedRemove.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class RemovedIdCollector implements Consumer {
   /**
    * The same list the caller passed to of; the final field means it is never replaced.
    */
   private final List items;

   private RemovedIdCollector( List items ) {
      this.items = items;
   }

   public static Consumer of( List list ) {
      return new RemovedIdCollector( list );
   }

   @Override
   public void accept( Object item ) {
      ConferenceInfoConsistencyProtectorAsync.addNeedRemove( this.items, (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
