/*
 * Contract for attaching one click listener to a RecyclerView, with a TeleConfHeaderLoader given
 * as the row model.
 */
package taurus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerBinder {

    void bindClickListener(RecyclerView recyclerView, TeleConfHeaderLoader rowModel, View.OnClickListener listener);
}
