/*
 * Stateless shared Function2 mapping a ConferenceInfoConsistencyProtectorSimple.InfoVersion to its
 * getId result.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleInfoVersionIdFunction implements Function2 {
   private static final SimpleInfoVersionIdFunction INSTANCE = new SimpleInfoVersionIdFunction();

   private SimpleInfoVersionIdFunction() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Wrong types throw ClassCastException; null throws NullPointerException.
      return ((ConferenceInfoConsistencyProtectorSimple.InfoVersion) item).getId();
   }
}
