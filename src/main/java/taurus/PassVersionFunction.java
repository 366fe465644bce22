/*
 * Stateless singleton Function that passes each item, cast to InfoVersion, to
 * ConferenceInfoConsistencyProtectorAsync.currentInfoVersion and returns its result unchanged.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class PassVersionFunction implements Function {
   /**
    * Built when the class initializes, so getInstance never returns null.
    */
   private static final PassVersionFunction INSTANCE = new PassVersionFunction();

   private PassVersionFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      return ConferenceInfoConsistencyProtectorAsync.currentInfoVersion( (ConferenceInfoConsistencyProtectorAsync.InfoVersion) item );
   }
}
