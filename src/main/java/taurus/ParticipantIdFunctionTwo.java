/*
 * Stateless shared Function returning getId of each RemoteParticipantImpl item, the same mapping
 * as ParticipantIdFunction.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantIdFunctionTwo implements Function {
   private static final ParticipantIdFunctionTwo INSTANCE = new ParticipantIdFunctionTwo();

   private ParticipantIdFunctionTwo() {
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
