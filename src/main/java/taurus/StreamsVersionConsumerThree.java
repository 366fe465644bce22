/*
 * Consumer2 that sets the captured ConferenceInfo's streams version from each accepted Long, like
 * StreamsVersionConsumer.
 */
package taurus;

public final class StreamsVersionConsumerThree implements Consumer2 {
   private final ConferenceInfo session;

   private StreamsVersionConsumerThree( ConferenceInfo session ) {
      this.session = session;
   }

   public static Consumer2 of( ConferenceInfo session ) {
      return new StreamsVersionConsumerThree( session );
   }

   @Override
   public void accept( Object item ) {
      // A null item throws NullPointerException at longValue; a non-Long throws
      // ClassCastException.
      this.session.setStreamsVersion( ((Long) item).longValue() );
   }
}
