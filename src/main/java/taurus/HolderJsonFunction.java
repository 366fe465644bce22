/*
 * Function2 that converts each JSONObject item with SyncTaskSeven.convert, passing the
 * SyncTaskSeven instance captured at construction as its first argument.
 */
package taurus;

import org.json.JSONObject;

import owt.conference.SyncTaskSeven;

public final class HolderJsonFunction implements Function2 {
   private final SyncTaskSeven holder;

   private HolderJsonFunction( SyncTaskSeven holder ) {
      this.holder = holder;
   }

   public static Function2 of( SyncTaskSeven holder ) {
      return new HolderJsonFunction( holder );
   }

   @Override
   public Object apply( Object item ) {
      // Non-JSONObject items throw ClassCastException.
      return SyncTaskSeven.convert( this.holder, (JSONObject) item );
   }
}
