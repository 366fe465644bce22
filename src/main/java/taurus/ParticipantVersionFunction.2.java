/*
 * Stateless shared Function returning getVersion of each RemoteParticipantImpl item.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantVersionFunction implements Function {
   private static final ParticipantVersionFunction INSTANCE = new ParticipantVersionFunction();

   private ParticipantVersionFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // The result is returned as an Object, boxed if getVersion yields a primitive.
      return ((RemoteParticipantImpl) item).getVersion();
   }
}
