/*
 * Forwards each accepted item, cast to InfoVersion, with the captured list to
 * ConferenceInfoConsistencyProtectorAsync.addNeedUpdate.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class UpdatedIdCollector implements Consumer {
   /**
    * Shared with the caller by reference; one instance always targets this one list.
    */
   private final List items;

   private UpdatedIdCollector( List items ) {
      this.items = items;
   }

   public static Consumer of( List list ) {
      return new UpdatedIdCollector( list );
   }

   @Override
   public void accept( Object item ) {
      ConferenceInfoConsistencyProtectorAsync.addNeedUpdate( this.items, (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
