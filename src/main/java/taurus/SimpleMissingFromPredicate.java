/*
 * Predicate answering each test with ConferenceInfoConsistencyProtectorSimple.isMissingFrom for
 * the captured map and the item cast to InfoVersion.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleMissingFromPredicate implements Predicate<Object> {
   private final Map map;

   private SimpleMissingFromPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate<Object> of( Map map ) {
      return new SimpleMissingFromPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      // A null item passes the cast and reaches isMissingFrom as null.
      return ConferenceInfoConsistencyProtectorSimple.isMissingFrom( this.map, (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
