/*
 * Function that applies ConferenceInfoConsistencyProtectorAsync.toInfoVersion to each item,
 * supplying a fixed protector and two Function values captured at construction.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class AsyncChainedFunction implements Function {
   private final ConferenceInfoConsistencyProtectorAsync protector;
   /**
    * The two functions are only stored and passed along; this class never calls them itself, so
    * their order in of matters only to toInfoVersion.
    */
   private final Function first;
   private final Function second;

   private AsyncChainedFunction( ConferenceInfoConsistencyProtectorAsync protector, Function first, Function second ) {
      this.protector = protector;
      this.first = first;
      this.second = second;
   }

   public static Function of( ConferenceInfoConsistencyProtectorAsync protector, Function first, Function second ) {
      return new AsyncChainedFunction( protector, first, second );
   }

   @Override
   public Object apply( Object item ) {
      return ConferenceInfoConsistencyProtectorAsync.toInfoVersion( this.protector, this.first, this.second, item );
   }
}
