/*
 * Predicate that answers each test with ConferenceInfoConsistencyProtectorSimple.isAbsentFrom,
 * passing the captured map and the item cast to InfoVersion.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleAbsentFromPredicate implements Predicate<Object> {
   /**
    * The caller's map by reference, so its later changes show up in later tests.
    */
   private final Map map;

   private SimpleAbsentFromPredicate( Map map ) {
      this.map = map;
   }

   public static Predicate<Object> of( Map map ) {
      return new SimpleAbsentFromPredicate( map );
   }

   @Override
   public boolean test( Object item ) {
      return ConferenceInfoConsistencyProtectorSimple.isAbsentFrom( this.map, (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
