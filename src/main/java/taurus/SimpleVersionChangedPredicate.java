/*
 * Predicate answering each test with ConferenceInfoConsistencyProtectorSimple.hasVersionChanged
 * for the captured map and the item cast to InfoVersion.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleVersionChangedPredicate implements Predicate<Object> {
   /**
    * Held by reference; changes the caller makes to this map affect later tests.
    */
   private final Map map;

   private SimpleVersionChangedPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate<Object> of( Map map ) {
      return new SimpleVersionChangedPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      return ConferenceInfoConsistencyProtectorSimple.hasVersionChanged( this.map, (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
