/*
 * Stateless shared Function2 returning id of each JsonRemoteStream, identical in effect to
 * RemoteStreamIdFunction2.
 */
package taurus;

public final class RemoteStreamIdFunctionTwo implements Function2 {
   private static final RemoteStreamIdFunctionTwo INSTANCE = new RemoteStreamIdFunctionTwo();

   private RemoteStreamIdFunctionTwo() {
   }

   public static Function2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply( Object item ) {
      // A null item throws NullPointerException.
      return ((JsonRemoteStream) item).id();
   }
}
