/*
 * Same mapping as InfoVersionIdFunction in a separate class: a stateless Function2 from an
 * InfoVersion to its getId value, shared as one instance.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class InfoVersionIdFunctionTwo implements Function2 {
   private static final InfoVersionIdFunctionTwo INSTANCE = new InfoVersionIdFunctionTwo();

   private InfoVersionIdFunctionTwo() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException at getId.
      return ((ConferenceInfoConsistencyProtectorAsync.InfoVersion) item).getId();
   }
}
