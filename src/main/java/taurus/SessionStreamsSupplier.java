/*
 * Supplier that calls the captured ConferenceInfo's getStreams on every get, so each call returns
 * what the session holds at that moment.
 */
package taurus;

public final class SessionStreamsSupplier implements Supplier {
   private final ConferenceInfo session;

   private SessionStreamsSupplier( ConferenceInfo session ) {
      this.session = session;
   }

   public static Supplier of( ConferenceInfo session ) {
      return new SessionStreamsSupplier( session );
   }

   @Override
   public Object get() {
      return this.session.getStreams();
   }
}
