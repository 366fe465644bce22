/*
 * Supplier that returns the captured ConferenceInfo's getStreamsVersion each time get is called.
 */
package taurus;

public final class StreamsVersionSupplier implements Supplier {
   private final ConferenceInfo session;

   private StreamsVersionSupplier( ConferenceInfo session ) {
      this.session = session;
   }

   public static Supplier of( ConferenceInfo session ) {
      return new StreamsVersionSupplier( session );
   }

   @Override
   public Object get() {
      // Read at call time, not at construction; a primitive result is boxed to Object.
      return this.session.getStreamsVersion();
   }
}
