/*
 * Stateless Function2 returning ConferenceInfoConsistencyProtectorAsync.latestInfoVersion of each
 * item cast to InfoVersion; having no fields, it is exposed as one shared instance.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class PassVersionThroughFunction implements Function2 {
   private static final PassVersionThroughFunction INSTANCE = new PassVersionThroughFunction();

   private PassVersionThroughFunction() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item passes the cast and reaches latestInfoVersion as null.
      return ConferenceInfoConsistencyProtectorAsync.latestInfoVersion( (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
