/*
 * View of the contact picker's strip line list (ContactLineListComponent): the user's strip lines,
 * one row each, a tap on a row handed to the OnLineClickListener. As a page of its own it shows a
 * loading spinner and an error line, and loads the next page when scrolled to the end while more
 * are left; on the home panel (isHomeLine) it only shows the rows the home panel loads.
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

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.components.linelist.ContactLineListAdapter;
import com.alibaba.taurus.contactselect.components.linelist.ContactLineListPresenter;

public class ContactLineListView extends BaseComponentView<ContactLineResult, ContactLineListPresenter> {

    public interface OnLineClickListener {
        void onLineClick(Organization organization);
    }

    private final boolean isHomeLine;
    private final FrameLayout rootView;
    private final RecyclerView recyclerView;
    private final ContactLineListAdapter adapter = new ContactLineListAdapter();
    private final ProgressBar loadingView;
    private final TextView errorView;
    private boolean hasMore;
    private boolean loading;

    public ContactLineListView(Context context, boolean isHomeLine) {
        super(context);
        this.isHomeLine = isHomeLine;
        rootView = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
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
                        getComponentPresenter().loadMore();
                    }
                }
            });
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    public void setOnLineClickListener(OnLineClickListener listener) {
        adapter.setItemClickListener(listener::onLineClick);
    }

    public void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showError() {
        loading = false;
        errorView.setVisibility(View.VISIBLE);
    }

    public void showContactList(ContactLineResult result) {
        setData(result);
        loading = false;
        hasMore = result.hasMore && !isHomeLine;
        errorView.setVisibility(View.GONE);
        adapter.setOrganizations(result.organizations);
    }
}
