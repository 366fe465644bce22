/*
 * Function2 that applies ConferenceInfoConsistencyProtectorAsync.toInfoVersion to each item,
 * supplying a fixed protector and two Function2 values captured at construction.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class AsyncChainedFunction implements Function2 {
   private final ConferenceInfoConsistencyProtectorAsync protector;
   /**
    * The two functions are only stored and passed along; this class never calls them itself, so
    * their order in of matters only to toInfoVersion.
    */
   private final Function2 first;
   private final Function2 second;

   private AsyncChainedFunction( ConferenceInfoConsistencyProtectorAsync protector, Function2 first, Function2 second ) {
      this.protector = protector;
      this.first = first;
      this.second = second;
   }

   public static Function2 of( ConferenceInfoConsistencyProtectorAsync protector, Function2 first, Function2 second ) {
      return new AsyncChainedFunction( protector, first, second );
   }

   @Override
   public Object apply( Object item ) {
      return ConferenceInfoConsistencyProtectorAsync.toInfoVersion( this.protector, this.first, this.second, item );
   }
}
