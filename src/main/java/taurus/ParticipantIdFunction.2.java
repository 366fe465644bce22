/*
 * Stateless shared Function2 mapping a RemoteParticipantImpl to its getId result.
 */
package taurus;

public final class ParticipantIdFunction implements Function2 {
   private static final ParticipantIdFunction INSTANCE = new ParticipantIdFunction();

   private ParticipantIdFunction() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Other types throw ClassCastException; null throws NullPointerException.
      return ((RemoteParticipantImpl) item).getId();
   }
}
