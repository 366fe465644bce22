/*
 * Stateless shared Function mapping a JsonRemoteStream to its id.
 */
package taurus;

import java.util.function.Function;

public final class RemoteStreamIdFunction2 implements Function {
   private static final RemoteStreamIdFunction2 INSTANCE = new RemoteStreamIdFunction2();

   private RemoteStreamIdFunction2() {
   }

   public static Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException; other types throw ClassCastException.
      return ((JsonRemoteStream) item).id();
   }
}
