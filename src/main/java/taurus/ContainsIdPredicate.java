/*
 * A Predicate whose test casts each item to InfoVersion and returns
 * ConferenceInfoConsistencyProtectorAsync.isExisting for it against the captured map.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class ContainsIdPredicate implements Predicate<Object> {
   private final Map map;

   private ContainsIdPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate<Object> of( Map map ) {
      return new ContainsIdPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      // A non-InfoVersion item throws ClassCastException rather than testing false; a null item
      // passes the cast unchanged.
      return ConferenceInfoConsistencyProtectorAsync.isExisting( this.map, (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
