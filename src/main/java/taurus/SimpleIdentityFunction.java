/*
 * Stateless shared Function2 returning ConferenceInfoConsistencyProtectorSimple.identity of each
 * item cast to InfoVersion.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleIdentityFunction implements Function2 {
   private static final SimpleIdentityFunction INSTANCE = new SimpleIdentityFunction();

   private SimpleIdentityFunction() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Wrong types throw ClassCastException; a null item reaches identity as null.
      return ConferenceInfoConsistencyProtectorSimple.identity( (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
