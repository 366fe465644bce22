/*
 * Stateless Function2 that maps an InfoVersion to its getId result, so one shared instance serves
 * every caller.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class InfoVersionIdFunction implements Function2 {
   private static final InfoVersionIdFunction INSTANCE = new InfoVersionIdFunction();

   private InfoVersionIdFunction() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Throws ClassCastException for other types and NullPointerException for a null item.
      return ((ConferenceInfoConsistencyProtectorAsync.InfoVersion) item).getId();
   }
}
