/*
 * Stateless shared Function returning getVersion of each JsonRemoteStream, as
 * StreamVersionFunction does.
 */
package taurus;

import java.util.function.Function;

public final class StreamVersionFunctionTwo implements Function {
   private static final StreamVersionFunctionTwo INSTANCE = new StreamVersionFunctionTwo();

   private StreamVersionFunctionTwo() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException.
      return ((JsonRemoteStream) item).getVersion();
   }
}
