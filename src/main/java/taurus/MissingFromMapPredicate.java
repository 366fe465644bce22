/*
 * Predicate2 that answers each test through
 * ConferenceInfoConsistencyProtectorAsync.isNeedRemove, passing the captured map and the item
 * cast to InfoVersion.
 */
package taurus;

import java.util.Map;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class MissingFromMapPredicate implements Predicate2 {
   private final Map map;

   private MissingFromMapPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate2 of( Map map ) {
      return new MissingFromMapPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      // Non-InfoVersion items throw ClassCastException instead of testing false.
      return ConferenceInfoConsistencyProtectorAsync.isNeedRemove( this.map, (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
