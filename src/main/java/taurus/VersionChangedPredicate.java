/*
 * Tests each item, cast to InfoVersion, with
 * ConferenceInfoConsistencyProtectorAsync.isVersionChanged against the one map fixed at
 * construction.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class VersionChangedPredicate implements Predicate<Object> {
   /**
    * Kept by reference, so later changes to the caller's map affect later tests.
    */
   private final Map map;

   private VersionChangedPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate<Object> of( Map map ) {
      return new VersionChangedPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      // A wrong item type throws ClassCastException; null passes the cast unchanged.
      return ConferenceInfoConsistencyProtectorAsync.isVersionChanged( this.map, (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
