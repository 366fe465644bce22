/*
 * Base of the MVP fragments of the conference screens. It creates the presenter named by the
 * subclass's type argument when the fragment is built (so a newInstance can set it up), attaches
 * itself to it as the view in onCreate, passes the page lifecycle on, and
 * calls initViews once the layout is inflated.
 */
package taurus;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvpFragment<P extends BasePresenter3> extends DingtalkBaseFragment {
    protected P mPresenter = createPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    /** Builds the presenter class given as this fragment's type argument (null if it cannot). */
    @SuppressWarnings("unchecked")
    protected P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        Class<?> owner = getClass();
        while (!(type instanceof ParameterizedType) && owner.getSuperclass() != null) {
            owner = owner.getSuperclass();
            type = owner.getGenericSuperclass();
        }
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                try {
                    return (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    Logger.e("BaseMvpFragment", "create presenter failed: " + arg, e);
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /** Looks up and sets up the views of the inflated layout. */
    protected void initViews() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDetach();
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
