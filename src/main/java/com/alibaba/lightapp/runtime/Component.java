/*
 * A plugin that works through a delegate model supplied by its host page (the navigation bar, the
 * drawer, pull-to-refresh...). PluginManager asks the nuva context for a model of the type
 * getDelegateModelType names and binds it before the plugin is used; actions read it back through
 * getDelegateModel, which is null while the host provides none.
 */
package com.alibaba.lightapp.runtime;

public abstract class Component<T extends Component.DelegateModel> extends Plugin {

    /**
     * The models that hosts hand to components. A model hears when a component binds to it or
     * leaves it, so it can send host events (clicks, results) back to that component.
     */
    public interface DelegateModel {
        default void onBindComponent(Component<?> component) {
        }

        default void onUnbindComponent(Component<?> component) {
        }
    }

    private T mDelegateModel;

    public abstract Class<? extends DelegateModel> getDelegateModelType();

    /**
     * Binds the model the host provides now (null when it provides none); a model of another type
     * than getDelegateModelType is ignored. The previous model, if different, is told that this
     * component left it.
     */
    @SuppressWarnings("unchecked")
    public void bindDelegateModel(Object model) {
        Class<? extends DelegateModel> type = getDelegateModelType();
        if (model != null && type != null && !type.isInstance(model)) {
            return;
        }
        T previous = mDelegateModel;
        if (previous == model) {
            return;
        }
        mDelegateModel = (T) model;
        if (previous != null) {
            previous.onUnbindComponent(this);
        }
        if (mDelegateModel != null) {
            mDelegateModel.onBindComponent(this);
        }
    }

    public T getDelegateModel() {
        return mDelegateModel;
    }
}
