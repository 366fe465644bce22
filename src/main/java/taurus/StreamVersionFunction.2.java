/*
 * Stateless shared Function mapping a JsonRemoteStream to its getVersion value.
 */
package taurus;

import java.util.function.Function;

public final class StreamVersionFunction implements Function {
   private static final StreamVersionFunction INSTANCE = new StreamVersionFunction();

   private StreamVersionFunction() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A cast failure or a null item throws instead of returning a value.
      return ((JsonRemoteStream) item).getVersion();
   }
}
