/*
 * Predicate answering each test with ConferenceInfoConsistencyProtectorSimple.isPresentIn for the
 * captured map and the item cast to InfoVersion.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimplePresentInPredicate implements Predicate<Object> {
   private final Map map;

   private SimplePresentInPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate<Object> of( Map map ) {
      return new SimplePresentInPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      // A non-InfoVersion item throws ClassCastException instead of testing false.
      return ConferenceInfoConsistencyProtectorSimple.isPresentIn( this.map, (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
