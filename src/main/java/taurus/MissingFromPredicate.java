/*
 * Predicate over InfoVersion items whose answer comes from
 * ConferenceInfoConsistencyProtectorAsync.isNeedAdd with the map captured at construction.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class MissingFromPredicate implements Predicate<Object> {
   private final Map map;

   private MissingFromPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate<Object> of( Map map ) {
      return new MissingFromPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      // The cast happens here, so a non-InfoVersion item throws ClassCastException.
      return ConferenceInfoConsistencyProtectorAsync.isNeedAdd( this.map, (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
