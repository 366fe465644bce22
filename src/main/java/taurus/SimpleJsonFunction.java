/*
 * Function2 that converts each JSONObject item through
 * ConferenceInfoConsistencyProtectorSimple.toInfoVersion using the captured protector.
 */
package taurus;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleJsonFunction implements Function2 {
   /**
    * Fixed at construction and passed as the first argument of every toInfoVersion call.
    */
   private final ConferenceInfoConsistencyProtectorSimple protector;

   private SimpleJsonFunction( ConferenceInfoConsistencyProtectorSimple protector ) {
      this.protector = protector;
   }

   public static Function2 of( ConferenceInfoConsistencyProtectorSimple protector ) {
      return new SimpleJsonFunction( protector );
   }

   @Override
   public Object apply( Object item ) {
      // Wrong item types throw ClassCastException here.
      return ConferenceInfoConsistencyProtectorSimple.toInfoVersion( this.protector, (JSONObject) item );
   }
}
