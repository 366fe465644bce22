/*
 * Stateless shared Function2 returning getId of each
 * ConferenceInfoConsistencyProtectorSimple.InfoVersion item, the same mapping as
 * SimpleInfoVersionIdFunction.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleInfoVersionIdFunctionTwo implements Function2 {
   private static final SimpleInfoVersionIdFunctionTwo INSTANCE = new SimpleInfoVersionIdFunctionTwo();

   private SimpleInfoVersionIdFunctionTwo() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException at getId.
      return ((ConferenceInfoConsistencyProtectorSimple.InfoVersion) item).getId();
   }
}
