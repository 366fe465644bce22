/*
 * Something that can be cancelled, under the app's short name: an RxJava Cancellable, so a job can
 * be handed to an emitter (vob.setCancellable) to be cancelled when the stream is disposed.
 */
package taurus;

public interface vpi extends io.reactivex.functions.Cancellable {
}
