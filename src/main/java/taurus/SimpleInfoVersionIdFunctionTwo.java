/*
 * Stateless shared Function returning getId of each
 * ConferenceInfoConsistencyProtectorSimple.InfoVersion item, the same mapping as
 * SimpleInfoVersionIdFunction.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleInfoVersionIdFunctionTwo implements Function {
   private static final SimpleInfoVersionIdFunctionTwo INSTANCE = new SimpleInfoVersionIdFunctionTwo();

   private SimpleInfoVersionIdFunctionTwo() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException at getId.
      return ((ConferenceInfoConsistencyProtectorSimple.InfoVersion) item).getId();
   }
}
