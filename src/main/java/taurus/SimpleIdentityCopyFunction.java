/*
 * Stateless shared Function returning ConferenceInfoConsistencyProtectorSimple.identityCopy of
 * each item cast to InfoVersion.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleIdentityCopyFunction implements Function {
   private static final SimpleIdentityCopyFunction INSTANCE = new SimpleIdentityCopyFunction();

   private SimpleIdentityCopyFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Non-InfoVersion items throw ClassCastException; null passes the cast and reaches
      // identityCopy.
      return ConferenceInfoConsistencyProtectorSimple.identityCopy( (ConferenceInfoConsistencyProtectorSimple.InfoVersion) item );
   }
}
