/*
 * Consumer2 that stores each accepted value as the participants version of the ConferenceInfo
 * fixed at construction.
 */
package taurus;

public final class ParticipantsVersionConsumer implements Consumer2 {
   private final ConferenceInfo session;

   private ParticipantsVersionConsumer( ConferenceInfo session ) {
      this.session = session;
   }

   public static Consumer2 of( ConferenceInfo session ) {
      return new ParticipantsVersionConsumer( session );
   }

   @Override
   public void accept( Object item ) {
      // Items must be Long; any other type throws ClassCastException.
      this.session.setParticipantsVersion( (Long) item );
   }
}
