/*
 * Consumer that calls SyncTask.ignoreUpdate with a fixed protector and each accepted item.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorAsync;
import owt.conference.SyncTask;

public final class AsyncOneConsumer implements Consumer {
   private final ConferenceInfoConsistencyProtectorAsync protector;

   private AsyncOneConsumer( ConferenceInfoConsistencyProtectorAsync protector ) {
      this.protector = protector;
   }

   public static Consumer of( ConferenceInfoConsistencyProtectorAsync protector ) {
      return new AsyncOneConsumer( protector );
   }

   @Override
   public void accept( Object item ) {
      // The JSONObject cast is only a type check: the item is then widened back to Object, so a
      // non-JSONObject item throws ClassCastException before ignoreUpdate runs.
      SyncTask.ignoreUpdate( this.protector, (Object) ((JSONObject) item) );
   }
}
