/*
 * Consumer that sets the captured ConferenceInfo's participants version from each accepted item,
 * as ParticipantsVersionConsumer does.
 */
package taurus;

import java.util.function.Consumer;

public final class ParticipantsVersionConsumerTwo implements Consumer {
   private final ConferenceInfo session;

   private ParticipantsVersionConsumerTwo( ConferenceInfo session ) {
      this.session = session;
   }

   public static Consumer of( ConferenceInfo session ) {
      return new ParticipantsVersionConsumerTwo( session );
   }

   @Override
   public void accept( Object item ) {
      // Only Long items are accepted; others throw ClassCastException at this cast.
      this.session.setParticipantsVersion( (Long) item );
   }
}
