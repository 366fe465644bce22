/*
 * Stateless shared Function2 returning getId of each RemoteParticipantImpl item, the same mapping
 * as ParticipantIdFunction.
 */
package taurus;

public final class ParticipantIdFunctionTwo implements Function2 {
   private static final ParticipantIdFunctionTwo INSTANCE = new ParticipantIdFunctionTwo();

   private ParticipantIdFunctionTwo() {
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
