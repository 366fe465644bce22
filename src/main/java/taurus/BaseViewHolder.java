/*
 * The view holder of a dynamic profile-form row: the row's view, inflated from the row's layout
 * in the form page's context, with the page (iAct) it belongs to; findViewById looks a view up in
 * the row.
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseViewHolder {
    protected final FormHost iAct;
    public final View itemView;

    public BaseViewHolder(FormHost iAct, int layoutId) {
        this.iAct = iAct;
        this.itemView = LayoutInflater.from(iAct.getContext()).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
