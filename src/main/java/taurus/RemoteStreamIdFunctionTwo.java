/*
 * Stateless shared Function returning id of each JsonRemoteStream, identical in effect to
 * RemoteStreamIdFunction2.
 */
package taurus;

import java.util.function.Function;

public final class RemoteStreamIdFunctionTwo implements Function {
   private static final RemoteStreamIdFunctionTwo INSTANCE = new RemoteStreamIdFunctionTwo();

   private RemoteStreamIdFunctionTwo() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException.
      return ((JsonRemoteStream) item).id();
   }
}
