/*
 * Stateless shared Function2 returning getVersion of each RemoteParticipantImpl item.
 */
package taurus;

public final class ParticipantVersionFunction implements Function2 {
   private static final ParticipantVersionFunction INSTANCE = new ParticipantVersionFunction();

   private ParticipantVersionFunction() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // The result is returned as an Object, boxed if getVersion yields a primitive.
      return ((RemoteParticipantImpl) item).getVersion();
   }
}
