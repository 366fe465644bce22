/*
 * Stateless shared Function returning getVersion of each RemoteParticipantImpl, matching
 * ParticipantVersionFunction.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantVersionFunctionTwo implements Function {
   private static final ParticipantVersionFunctionTwo INSTANCE = new ParticipantVersionFunctionTwo();

   private ParticipantVersionFunctionTwo() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Wrong types throw ClassCastException; null throws NullPointerException.
      return ((RemoteParticipantImpl) item).getVersion();
   }
}
