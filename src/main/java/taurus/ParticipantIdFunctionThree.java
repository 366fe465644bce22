/*
 * Stateless shared Function returning getId of each RemoteParticipantImpl, the same mapping as
 * ParticipantIdFunction.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantIdFunctionThree implements Function {
   private static final ParticipantIdFunctionThree INSTANCE = new ParticipantIdFunctionThree();

   private ParticipantIdFunctionThree() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException.
      return ((RemoteParticipantImpl) item).getId();
   }
}
