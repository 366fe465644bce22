/*
 * The shared body of the contact picker's organization lists (ContactLineListView,
 * ContactCooperationListView): the rows in a RecyclerView over the list's adapter. As a page of
 * its own the list shows a loading spinner and an error line, and asks for the next page
 * (loadMore) when scrolled to the end while more are left; on the home panel (isHomeLine) it only
 * shows the rows the home panel loads.
 */
package taurus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;

public abstract class ContactOrganizationListView<D, P extends BaseComponentPresenter, A extends RecyclerView.Adapter>
        extends BaseComponentView<D, P> {

    protected final A adapter;
    private final boolean isHomeLine;
    private final FrameLayout rootView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private boolean hasMore;
    private boolean loading;

    protected ContactOrganizationListView(Context context, boolean isHomeLine, A adapter) {
        super(context);
        this.adapter = adapter;
        this.isHomeLine = isHomeLine;
        rootView = new FrameLayout(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        rootView.addView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        rootView.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText(R.string.contact_list_load_failed);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        rootView.addView(errorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (!isHomeLine) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    if (hasMore && !loading && !view.canScrollVertically(1) && getComponentPresenter() != null) {
                        loading = true;
                        loadMore();
                    }
                }
            });
        }
    }

    /** Asks the presenter for the next page. */
    protected abstract void loadMore();

    @Override
    public View getContentView() {
        return rootView;
    }

    public void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** A load failed: the error line shows and a later scroll may ask again. */
    public void showError() {
        loading = false;
        errorView.setVisibility(View.VISIBLE);
    }

    /** A page arrived: the result becomes the view's data and whether more may be asked for. */
    protected void showData(D result, boolean more) {
        setData(result);
        loading = false;
        hasMore = more && !isHomeLine;
        errorView.setVisibility(View.GONE);
    }
}
