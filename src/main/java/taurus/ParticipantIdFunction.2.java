/*
 * Stateless shared Function mapping a RemoteParticipantImpl to its getId result.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantIdFunction implements Function {
   private static final ParticipantIdFunction INSTANCE = new ParticipantIdFunction();

   private ParticipantIdFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // Other types throw ClassCastException; null throws NullPointerException.
      return ((RemoteParticipantImpl) item).getId();
   }
}
