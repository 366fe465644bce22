/*
 * Function that turns each JSONObject item into whatever
 * ConferenceInfoConsistencyProtectorAsync.parseInfoVersion returns for it, using the protector fixed
 * at construction.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;

public final class AsyncJsonFunction implements Function {
   private final ConferenceInfoConsistencyProtectorAsync protector;

   private AsyncJsonFunction( ConferenceInfoConsistencyProtectorAsync protector ) {
      this.protector = protector;
   }

   public static Function of( ConferenceInfoConsistencyProtectorAsync protector ) {
      return new AsyncJsonFunction( protector );
   }

   @Override
   public Object apply( Object item ) {
      // Items must be JSONObject; anything else throws ClassCastException before parseInfoVersion
      // runs.
      return ConferenceInfoConsistencyProtectorAsync.parseInfoVersion( this.protector, (JSONObject) item );
   }
}
