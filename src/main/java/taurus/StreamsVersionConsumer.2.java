/*
 * Consumer that writes each accepted Long into the captured ConferenceInfo through
 * setStreamsVersion.
 */
package taurus;

import java.util.function.Consumer;

public final class StreamsVersionConsumer implements Consumer {
   private final ConferenceInfo session;

   private StreamsVersionConsumer( ConferenceInfo session ) {
      this.session = session;
   }

   public static Consumer of( ConferenceInfo session ) {
      return new StreamsVersionConsumer( session );
   }

   @Override
   public void accept( Object item ) {
      // Unboxing with longValue means a null item throws NullPointerException; a non-Long throws
      // ClassCastException.
      this.session.setStreamsVersion( ((Long) item).longValue() );
   }
}
