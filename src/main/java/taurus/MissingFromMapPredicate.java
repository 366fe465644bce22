/*
 * Predicate that answers each test through
 * ConferenceInfoConsistencyProtectorAsync.isNeedRemove, passing the captured map and the item
 * cast to InfoVersion.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class MissingFromMapPredicate implements Predicate<Object> {
   private final Map map;

   private MissingFromMapPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate<Object> of( Map map ) {
      return new MissingFromMapPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      // Non-InfoVersion items throw ClassCastException instead of testing false.
      return ConferenceInfoConsistencyProtectorAsync.isNeedRemove( this.map, (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
