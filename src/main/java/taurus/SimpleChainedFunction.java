/*
 * Function2 that returns ConferenceInfoConsistencyProtectorSimple.createInfoVersion for each item,
 * supplying the captured protector and two captured Function2 values.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleChainedFunction implements Function2 {
   private final ConferenceInfoConsistencyProtectorSimple protector;
   /**
    * Neither function is invoked here; both are only forwarded, so which one is first matters only
    * to createInfoVersion.
    */
   private final Function2 first;
   private final Function2 second;

   private SimpleChainedFunction( ConferenceInfoConsistencyProtectorSimple protector, Function2 first, Function2 second ) {
      this.protector = protector;
      this.first = first;
      this.second = second;
   }

   public static Function2 of( ConferenceInfoConsistencyProtectorSimple protector, Function2 first, Function2 second ) {
      return new SimpleChainedFunction( protector, first, second );
   }

   @Override
   public Object apply( Object item ) {
      // The item is passed uncast, so any type check belongs to createInfoVersion.
      return ConferenceInfoConsistencyProtectorSimple.createInfoVersion( this.protector, this.first, this.second, item );
   }
}
