/*
 * Base adapter through which a card creates and binds its list items. Subclasses build holders for
 * each view type and report the item count and the item type for a data model; the defaults give
 * zero items of type 0. One sticky holder is created lazily on the first call to
 * __onCreateStickViewHolder and reused after that. __onBindStickyViewHolder rebinds it only once
 * it exists.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

public abstract class CardViewAdapter<M, P extends BaseDataProcessor> {

    protected P dataProcessor;
    public Context context;
    private LSViewHolder<M,P> stickyViewHolder;

    public CardViewAdapter(Card cardContainer) {
        context = cardContainer.getContext();
        // Unchecked cast: the card's processor must match P.
        this.dataProcessor = (P) cardContainer.getDataProcessor();
    }

    public void onBindViewHolder(LSViewHolder<M,P> holder, int index, M dataModel) {
        holder.bindData(index, dataModel);
    }

    /**
     * 生成type对应的ViewHolder
     */
    public abstract LSViewHolder<M,P> onCreateViewHolder(ViewGroup parent, int type, M dataModel);

    /**
     * 生成type对应的stickViewHolder
     */
    protected LSViewHolder<M,P> onCreateStickyViewHolder(ViewGroup parent, M dataModel) {
        return null;
    }


    @Deprecated
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemCount(M dataModel) {
        return 0;
    }

    /**
     * 有些cell是单item的，没有区分多种type
     *
     * @return 默认为单item的type
     */
    public int getItemViewType(int position, M dataModel) {
        return 0;
    }

    protected View inflate(int layoutRes, ViewGroup parent) {
        // attachToRoot is false, so the view gets the parent's layout params but is not added to
        // it; the list adds it later.
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    /**
     * 供数据更新使用
     */
    public void onNotifyUpdate(M dataModel) {

    }

    public final LSViewHolder<M,P> __onCreateStickViewHolder(ViewGroup parent, M dataModel) {
        // Built once; later calls return the cached holder even for another parent or model, and a
        // null result is retried on the next call.
        if (stickyViewHolder == null) {
            stickyViewHolder = onCreateStickyViewHolder(parent, dataModel);
        }
        return stickyViewHolder;
    }

    public final void __onBindStickyViewHolder(M dataModel) {
        if (stickyViewHolder == null) {
            // Nothing to bind until a sticky holder has been created.
            return;
        }
        onBindStickyViewHolder(stickyViewHolder, dataModel);
    }

    protected void onBindStickyViewHolder(LSViewHolder<M,P> viewHolder, M dataModel){
        // The sticky holder always binds at index 0.
        viewHolder.bindData(0, dataModel);
    }
}
