/*
 * Stateless shared Function2 returning getVersion of each RemoteParticipantImpl, matching
 * ParticipantVersionFunction.
 */
package taurus;

public final class ParticipantVersionFunctionTwo implements Function2 {
   private static final ParticipantVersionFunctionTwo INSTANCE = new ParticipantVersionFunctionTwo();

   private ParticipantVersionFunctionTwo() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Wrong types throw ClassCastException; null throws NullPointerException.
      return ((RemoteParticipantImpl) item).getVersion();
   }
}
