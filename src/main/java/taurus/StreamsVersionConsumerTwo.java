/*
 * Consumer2 that sets the captured ConferenceInfo's streams version from each accepted Long.
 */
package taurus;

public final class StreamsVersionConsumerTwo implements Consumer2 {
   private final ConferenceInfo session;

   private StreamsVersionConsumerTwo( ConferenceInfo session ) {
      this.session = session;
   }

   public static Consumer2 of( ConferenceInfo session ) {
      return new StreamsVersionConsumerTwo( session );
   }

   @Override
   public void accept( Object item ) {
      // longValue unboxes, so a null item throws NullPointerException rather than setting
      // anything.
      this.session.setStreamsVersion( ((Long) item).longValue() );
   }
}
