/*
 * A Consumer2 that forwards each accepted item, with the captured list and Function2, to
 * ConferenceInfoConsistencyProtectorAsync.addId.
 */
package taurus;

import java.util.List;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class ListFunctionConsumer implements Consumer2 {
   /**
    * The caller's own list object; nothing here copies it.
    */
   private final List items;
   private final Function2 mapper;

   private ListFunctionConsumer( List items, Function2 mapper ) {
      this.items = items;
      this.mapper = mapper;
   }

   public static Consumer2 of( List list, Function2 function ) {
      return new ListFunctionConsumer( list, function );
   }

   @Override
   public void accept( Object item ) {
      // The item is passed uncast, so any type check belongs to addId.
      ConferenceInfoConsistencyProtectorAsync.addId( this.items, this.mapper, item );
   }
}
