/*
 * Stateless shared Function2 mapping a JsonRemoteStream to its getVersion value.
 */
package taurus;

public final class StreamVersionFunction implements Function2 {
   private static final StreamVersionFunction INSTANCE = new StreamVersionFunction();

   private StreamVersionFunction() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A cast failure or a null item throws instead of returning a value.
      return ((JsonRemoteStream) item).getVersion();
   }
}
