/*
 * Stateless shared Function2 mapping a JsonRemoteStream to its id.
 */
package taurus;

public final class RemoteStreamIdFunction2 implements Function2 {
   private static final RemoteStreamIdFunction2 INSTANCE = new RemoteStreamIdFunction2();

   private RemoteStreamIdFunction2() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException; other types throw ClassCastException.
      return ((JsonRemoteStream) item).id();
   }
}
