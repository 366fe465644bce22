/*
 * Stateless shared Function2 returning getId of each RemoteParticipantImpl, the same mapping as
 * ParticipantIdFunction.
 */
package taurus;

public final class ParticipantIdFunctionThree implements Function2 {
   private static final ParticipantIdFunctionThree INSTANCE = new ParticipantIdFunctionThree();

   private ParticipantIdFunctionThree() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException.
      return ((RemoteParticipantImpl) item).getId();
   }
}
