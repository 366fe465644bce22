/*
 * Stateless shared Function returning ConferenceInfoConsistencyProtectorSimple.identity of each
 * item cast to InfoVersion.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleIdentityFunction implements Function {
   private static final SimpleIdentityFunction INSTANCE = new SimpleIdentityFunction();

   private SimpleIdentityFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Wrong types throw ClassCastException; a null item reaches identity as null.
      return ConferenceInfoConsistencyProtectorSimple.identity( (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
