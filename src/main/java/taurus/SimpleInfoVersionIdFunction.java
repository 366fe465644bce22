/*
 * Stateless shared Function mapping a ConferenceInfoConsistencyProtectorSimple.InfoVersion to its
 * getId result.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleInfoVersionIdFunction implements Function {
   private static final SimpleInfoVersionIdFunction INSTANCE = new SimpleInfoVersionIdFunction();

   private SimpleInfoVersionIdFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Wrong types throw ClassCastException; null throws NullPointerException.
      return ((ConferenceInfoConsistencyProtectorSimple.InfoVersion) item).getId();
   }
}
