/*
 * Base of the presenters that drive one view of the conference screens: the view is attached when
 * the page creates the presenter and detached when the page goes away, so a presenter checks it
 * for null before updating it.
 */
package taurus;

public abstract class BasePresenter3<V> implements BasePresenter {
    protected V mView;

    public V getView() {
        return mView;
    }

    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        mView = (V) view;
    }

    /** Called when the page lets go of the presenter; the view is no longer updated. */
    public void onDetach() {
        mView = null;
    }
}
