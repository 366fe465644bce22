/*
 * Predicate2 answering each test with ConferenceInfoConsistencyProtectorSimple.isMissingFrom for
 * the captured map and the item cast to InfoVersion.
 */
package taurus;

import java.util.Map;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleMissingFromPredicate implements Predicate2 {
   private final Map map;

   private SimpleMissingFromPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate2 of( Map map ) {
      return new SimpleMissingFromPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      // A null item passes the cast and reaches isMissingFrom as null.
      return ConferenceInfoConsistencyProtectorSimple.isMissingFrom( this.map, (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
