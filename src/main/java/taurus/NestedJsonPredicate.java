/*
 * Stateless shared Predicate that tests JSONObject items with
 * ConferenceInfoConsistencyProtectorAsync$7$1.isNotNull.
 */
package taurus;

import java.util.function.Predicate;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync$7$1;

public final class NestedJsonPredicate implements Predicate<Object> {
   private static final NestedJsonPredicate INSTANCE = new NestedJsonPredicate();

   private NestedJsonPredicate() {
   }

   public static Predicate<Object> getInstance() {
      return INSTANCE;
   }

   @Override
   public boolean test( Object item ) {
      // The cast happens first, so an item of another type throws ClassCastException instead of
      // testing false.
      return ConferenceInfoConsistencyProtectorAsync$7$1.isNotNull( (JSONObject) item );
   }
}
