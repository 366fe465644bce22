/*
 * Same mapping as InfoVersionIdFunction in a separate class: a stateless Function from an
 * InfoVersion to its getId value, shared as one instance.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class InfoVersionIdFunctionTwo implements Function {
   private static final InfoVersionIdFunctionTwo INSTANCE = new InfoVersionIdFunctionTwo();

   private InfoVersionIdFunctionTwo() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException at getId.
      return ((ConferenceInfoConsistencyProtectorAsync.InfoVersion) item).getId();
   }
}
