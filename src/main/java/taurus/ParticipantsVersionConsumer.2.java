/*
 * Consumer that stores each accepted value as the participants version of the ConferenceInfo
 * fixed at construction.
 */
package taurus;

import java.util.function.Consumer;

public final class ParticipantsVersionConsumer implements Consumer {
   private final ConferenceInfo session;

   private ParticipantsVersionConsumer( ConferenceInfo session ) {
      this.session = session;
   }

   public static Consumer of( ConferenceInfo session ) {
      return new ParticipantsVersionConsumer( session );
   }

   @Override
   public void accept( Object item ) {
      // Items must be Long; any other type throws ClassCastException.
      this.session.setParticipantsVersion( (Long) item );
   }
}
