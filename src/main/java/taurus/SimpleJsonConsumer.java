/*
 * Consumer that calls ConferenceInfoConsistencyProtectorSimple.ignoreArg with the captured
 * protector and each accepted item.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleJsonConsumer implements Consumer {
   private final ConferenceInfoConsistencyProtectorSimple protector;

   private SimpleJsonConsumer( ConferenceInfoConsistencyProtectorSimple protector ) {
      this.protector = protector;
   }

   public static Consumer of( ConferenceInfoConsistencyProtectorSimple protector ) {
      return new SimpleJsonConsumer( protector );
   }

   @Override
   public void accept( Object item ) {
      // The JSONObject cast checks the type and the value is then widened back to Object, so a
      // wrong type throws ClassCastException before ignoreArg runs.
      ConferenceInfoConsistencyProtectorSimple.ignoreArg( this.protector, (Object) ((JSONObject) item) );
   }
}
