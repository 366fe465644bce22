/*
 * Consumer passing its captured list and each item, cast to InfoVersion, to
 * ConferenceInfoConsistencyProtectorAsync.addNeedAdd.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class AddedIdCollector implements Consumer {
   /**
    * The caller's list itself, held by reference.
    */
   private final List items;

   private AddedIdCollector( List items ) {
      this.items = items;
   }

   public static Consumer of( List list ) {
      return new AddedIdCollector( list );
   }

   @Override
   public void accept( Object item ) {
      ConferenceInfoConsistencyProtectorAsync.addNeedAdd( this.items, (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
