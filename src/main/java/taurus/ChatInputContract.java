/*
 * The chat input screen's view and the presenter that drives it (IMInterface.getChatInputPresenter).
 */
package taurus;

public interface ChatInputContract {

    interface View {
    }

    interface Presenter {
    }
}
