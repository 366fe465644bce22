/*
 * Stateless shared Function2 returning getVersion of each JsonRemoteStream, as
 * StreamVersionFunction does.
 */
package taurus;

public final class StreamVersionFunctionTwo implements Function2 {
   private static final StreamVersionFunctionTwo INSTANCE = new StreamVersionFunctionTwo();

   private StreamVersionFunctionTwo() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException.
      return ((JsonRemoteStream) item).getVersion();
   }
}
