/*
 * Stateless Function that maps an InfoVersion to its getId result, so one shared instance serves
 * every caller.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class InfoVersionIdFunction implements Function {
   private static final InfoVersionIdFunction INSTANCE = new InfoVersionIdFunction();

   private InfoVersionIdFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Throws ClassCastException for other types and NullPointerException for a null item.
      return ((ConferenceInfoConsistencyProtectorAsync.InfoVersion) item).getId();
   }
}
