/*
 * A Consumer that forwards each accepted item, with the captured list and Function, to
 * ConferenceInfoConsistencyProtectorAsync.addId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class ListFunctionConsumer implements Consumer {
   /**
    * The caller's own list object; nothing here copies it.
    */
   private final List items;
   private final Function mapper;

   private ListFunctionConsumer( List items, Function mapper ) {
      this.items = items;
      this.mapper = mapper;
   }

   public static Consumer of( List list, Function function ) {
      return new ListFunctionConsumer( list, function );
   }

   @Override
   public void accept( Object item ) {
      // The item is passed uncast, so any type check belongs to addId.
      ConferenceInfoConsistencyProtectorAsync.addId( this.items, this.mapper, item );
   }
}
