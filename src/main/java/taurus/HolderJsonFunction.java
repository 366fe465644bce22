/*
 * Function that converts each JSONObject item with ConferenceInfoConsistencyProtectorAsync$7$1
 * .checkNested, passing the reply task captured at construction as its first argument.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync$7$1;

public final class HolderJsonFunction implements Function {
   private final ConferenceInfoConsistencyProtectorAsync$7$1 holder;

   private HolderJsonFunction( ConferenceInfoConsistencyProtectorAsync$7$1 holder ) {
      this.holder = holder;
   }

   public static Function of( ConferenceInfoConsistencyProtectorAsync$7$1 holder ) {
      return new HolderJsonFunction( holder );
   }

   @Override
   public Object apply( Object item ) {
      // Non-JSONObject items throw ClassCastException.
      return ConferenceInfoConsistencyProtectorAsync$7$1.checkNested( this.holder, (JSONObject) item );
   }
}
