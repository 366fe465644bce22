/*
 * Supplies MoziMemberItemView instances to the ViewFactoryPool base class, which uses the capacity
 * of 1000, prefill count of 9 and timeout of 0 returned here.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;

import com.alibaba.android.moziapp.ui.MoziMemberItemView;

/**
 * 成员View工厂
 */

public class MoziMemberItemViewFactory extends ViewFactoryPool {

    public final static int MAX_ITEM_COUNT = 1000;

    @Override
    protected Object createItem(LayoutInflater inflater, Context context) {
        return createItemView(inflater, context);
    }

    /**
     * Overridable hook that createItem() delegates to; the inflater is not used here.
     */
    protected MoziMemberItemView createItemView(LayoutInflater inflater, Context context) {
        return new MoziMemberItemView(context);
    }

    @Override
    public int getCapacity() {
        return MAX_ITEM_COUNT;
    }

    @Override
    protected int getPrefillCount() {
        return 9;
    }

    @Override
    public int getTimeout() {
        return 0;
    }
}
