/*
 * Consumer that sets the captured ConferenceInfo's streams version from each accepted Long.
 */
package taurus;

import java.util.function.Consumer;

public final class StreamsVersionConsumerTwo implements Consumer {
   private final ConferenceInfo session;

   private StreamsVersionConsumerTwo( ConferenceInfo session ) {
      this.session = session;
   }

   public static Consumer of( ConferenceInfo session ) {
      return new StreamsVersionConsumerTwo( session );
   }

   @Override
   public void accept( Object item ) {
      // longValue unboxes, so a null item throws NullPointerException rather than setting
      // anything.
      this.session.setStreamsVersion( ((Long) item).longValue() );
   }
}
