/*
 * Holds an event handler for a search activity and registers it with an EventProcessor that is
 * created lazily. registerHandler has to run before getEventProcessor returns anything other than
 * null and before unregisterHandler is called.
 */
package taurus;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.dinggov.ui.components.events.IEventHandler;

public class SearchActivityDataHelper {

   private static final String TAG = "SearchActivityDataHelper";
   private EventProcessor eventProcessor;
   private IEventHandler handler;
   private AppCompatActivity activity;

   /**
    * With this constructor handler stays null, so unregisterHandler does nothing.
    */
   public SearchActivityDataHelper(AppCompatActivity activity) {
      this.activity = activity;
   }

   public SearchActivityDataHelper(AppCompatActivity activity, IEventHandler handler) {
      this.activity = activity;
      this.handler = handler;
   }

   public void registerHandler() {
      // The processor is created only once, so repeated calls reuse it and register the handler
      // again.
      if (eventProcessor == null) {
         this.eventProcessor = new EventProcessor();
      }
      eventProcessor.registerEventHandler(handler);
   }


   public EventProcessor getEventProcessor() {
      return this.eventProcessor;
   }

   /**
    * If a handler was set, this dereferences eventProcessor, so it may only be called after
    * registerHandler.
    */
   public void unregisterHandler() {
      if (handler != null) {
         eventProcessor.unregisterEventHandler(handler);
      }
   }
}
