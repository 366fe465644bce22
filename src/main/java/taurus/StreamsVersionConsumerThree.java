/*
 * Consumer that sets the captured ConferenceInfo's streams version from each accepted Long, like
 * StreamsVersionConsumer.
 */
package taurus;

import java.util.function.Consumer;

public final class StreamsVersionConsumerThree implements Consumer {
   private final ConferenceInfo session;

   private StreamsVersionConsumerThree( ConferenceInfo session ) {
      this.session = session;
   }

   public static Consumer of( ConferenceInfo session ) {
      return new StreamsVersionConsumerThree( session );
   }

   @Override
   public void accept( Object item ) {
      // A null item throws NullPointerException at longValue; a non-Long throws
      // ClassCastException.
      this.session.setStreamsVersion( ((Long) item).longValue() );
   }
}
