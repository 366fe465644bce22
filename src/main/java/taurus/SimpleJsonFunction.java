/*
 * Function that converts each JSONObject item through
 * ConferenceInfoConsistencyProtectorSimple.toInfoVersion using the captured protector.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleJsonFunction implements Function {
   /**
    * Fixed at construction and passed as the first argument of every toInfoVersion call.
    */
   private final ConferenceInfoConsistencyProtectorSimple protector;

   private SimpleJsonFunction( ConferenceInfoConsistencyProtectorSimple protector ) {
      this.protector = protector;
   }

   public static Function of( ConferenceInfoConsistencyProtectorSimple protector ) {
      return new SimpleJsonFunction( protector );
   }

   @Override
   public Object apply( Object item ) {
      // Wrong item types throw ClassCastException here.
      return ConferenceInfoConsistencyProtectorSimple.toInfoVersion( this.protector, (JSONObject) item );
   }
}
