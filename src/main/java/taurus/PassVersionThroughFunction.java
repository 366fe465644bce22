/*
 * Stateless Function returning ConferenceInfoConsistencyProtectorAsync.latestInfoVersion of each
 * item cast to InfoVersion; having no fields, it is exposed as one shared instance.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class PassVersionThroughFunction implements Function {
   private static final PassVersionThroughFunction INSTANCE = new PassVersionThroughFunction();

   private PassVersionThroughFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item passes the cast and reaches latestInfoVersion as null.
      return ConferenceInfoConsistencyProtectorAsync.latestInfoVersion( (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
