/*
 * Function that returns ConferenceInfoConsistencyProtectorSimple.createInfoVersion for each item,
 * supplying the captured protector and two captured Function values.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleChainedFunction implements Function {
   private final ConferenceInfoConsistencyProtectorSimple protector;
   /**
    * Neither function is invoked here; both are only forwarded, so which one is first matters only
    * to createInfoVersion.
    */
   private final Function first;
   private final Function second;

   private SimpleChainedFunction( ConferenceInfoConsistencyProtectorSimple protector, Function first, Function second ) {
      this.protector = protector;
      this.first = first;
      this.second = second;
   }

   public static Function of( ConferenceInfoConsistencyProtectorSimple protector, Function first, Function second ) {
      return new SimpleChainedFunction( protector, first, second );
   }

   @Override
   public Object apply( Object item ) {
      // The item is passed uncast, so any type check belongs to createInfoVersion.
      return ConferenceInfoConsistencyProtectorSimple.createInfoVersion( this.protector, this.first, this.second, item );
   }
}
