/*
 * Shows a pageable list of staff in a pull-up-to-load list, with a select-all header row, a
 * loading spinner and an empty/error view. The presenter drives loading: pulling up calls
 * loadDataImpl(false), and the reset button on the empty view calls onStart with the activity's
 * intent extras. Each page arrives through renderData, which replaces the adapter data and decides
 * whether the header is shown. The selectAll flag is shared by the header click handler, the
 * asynchronous select-all callback and row clicks, and the checkbox is kept in step with it.
 * setPresenter must run before pull-up or reset can do anything, because both listeners are
 * registered there.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.stafflist.ContactStaffListAdapter;
import com.alibaba.taurus.contactselect.components.userlist.CommonUserListPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CommonUserListView extends BaseContactView<StaffListData, CommonUserListPresenter> implements View.OnClickListener {

    private PullToRefreshRecycleView pullRefreshView ;
    private ContactStaffListAdapter adapter;
    private View selectAllView;
    private ImageView selectAllCheckBox;
    private View rootView;
    private ProgressBar loadingView;
    private CommonUserListPresenter presenter;

    // 是否全选了
    private volatile boolean selectAll;
    private TaurusProgressDialog progressDialog;
    private TaurusEmptyView emptyView;


    public CommonUserListView(Activity context) {
        super(context);
        initViews();
    }

    private void initViews() {

        // Inflated without a parent, so the root gets its layout params from whoever attaches it
        // through getRootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.contact_user_common, null);

        emptyView = rootView.findViewById(R.id.contact_staff_department_error_view);
        loadingView = rootView.findViewById(R.id.progress_loading_view);

        pullRefreshView = rootView.findViewById(R.id.contact_staff_department_recyclerView);
        final RecyclerView recyclerView = (RecyclerView) pullRefreshView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);

        // The adapter reads the selection options from the inherited params, and rows are built
        // without department text.
        adapter = new ContactStaffListAdapter(context, params);
        adapter.setShowDepartment(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Scrolling to the end fires onPullUpToRefresh, which loads the next page through the
        // presenter once setPresenter has run.
        pullRefreshView.setScrollLoadEnabled(true);

        // The header is inflated on its own and only joins the list when renderData adds it as the
        // adapter header.
        selectAllView = LayoutInflater.from(activity).inflate(R.layout.contact_select_all_layout,null);
        selectAllCheckBox = selectAllView.findViewById(R.id.contact_select_all_checkbox);
        selectAllView.setOnClickListener(this);

        // It was inflated with no parent, so it gets explicit layout params to fill the row width
        // and wrap its height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectAllView.setLayoutParams(layoutParams);

    }

    //已选的staffs
    public void setSelectedContacts(List<ContactSelectModel> selectedContacts) {
        // Null is treated as an empty selection, so the adapter's selected ids are cleared rather
        // than left stale.
        if(selectedContacts == null) {
            selectedContacts = new ArrayList<>(0);
        }
        // Contacts with no select object add no id but still count in the total passed below; for
        // example, 3 contacts with one null object give 2 ids and a count of 3.
        List<String> selectedStaffIds = new ArrayList<>(selectedContacts.size());
        for(int i=0;i<selectedContacts.size();i++){
            if(selectedContacts.get(i).getContactSelectObject()!=null){
                selectedStaffIds.add(selectedContacts.get(i).getContactSelectObject().getUserId());
            }
        }

        adapter.setSelectedStaffIds(selectedStaffIds, selectedContacts.size());
    }

    //设置全选状态
    public void setSelectAll(boolean selectAll) {
        // Updates only the flag and the checkbox; rows already in the adapter keep their checked
        // state.
        this.selectAll = selectAll;
        selectAllCheckBox.setSelected(selectAll);
    }

    @Override
    public void setPresenter(CommonUserListPresenter presenter) {
        this.presenter = presenter;

        // Reset restarts loading from scratch with the same extras the activity was opened with.
        emptyView.setOnResetClickListener(this::onResetClick);

        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListenerAdapter<RecyclerView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                super.onPullUpToRefresh(pullToRefreshBase);
                CommonUserListView.this.presenter.loadDataImpl(false);
            }
        });
    }

    private void onResetClick(View view) {
        presenter.onStart(activity.getIntent().getExtras());
    }

    @Override
    public void renderData(StaffListData staffListData) {
        super.renderData(staffListData);
        // Disabled ids are applied again on every page before the new data is set.
        setDisabledStaffs(params.disableStaffList);
        pullRefreshView.onPullUpRefreshComplete();
        // The second argument is true only from page 2 onward, so a first page is treated
        // differently by the list widget.
        pullRefreshView.setHasMoreData(staffListData.hasMore, staffListData.page > 1);

        emptyView.setVisibility(View.GONE);
        adapter.setData(staffListData.staffs);

        // The select-all header appears only when the page has staff and params allow both
        // multi-choice and staff selection; otherwise any earlier header is removed.
        if(staffListData.staffs == null || staffListData.staffs.size() == 0) {
            adapter.removeHeaderView();
        } else {
            //当list不为空时，选人模式下显示全选项
            if(params.supportMultiChoose && params.enableSelectStaff){
                adapter.addHeaderView(selectAllView);
            } else {
                adapter.removeHeaderView();
            }
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        pullRefreshView.onPullUpRefreshComplete();
        // The empty state still reports more data with the page flag false, so a later pull-up can
        // try again.
        pullRefreshView.setHasMoreData(true, false);

        // The empty view appears only when no rows are loaded, so a failed later page keeps the
        // rows already shown.
        if(adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v.equals(selectAllView)){
            //未全选状态时，检查是否已超上限
            if(!selectAll && params.maxSelectCount<=selectModel.getContactSelectData().getValue().size()){
                SelectLimitTips.show(v.getContext(), params.selectCountLimitTips, params.maxSelectCount);
                return;
            }
            //全选
            toggleSelectAll();
        }
    }

    private void toggleSelectAll() {
        if(!selectAll){
            // The checkbox is checked before the request returns and unchecked again in onError.
            selectAllCheckBox.setSelected(true);
            if(progressDialog==null){
                progressDialog = new TaurusProgressDialog();
            }

            // A dialog that is still showing is dismissed first, so only one is on screen.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            final TaurusProgressDialog.ProgressOption option = new TaurusProgressDialog.ProgressOption();
            option.radius = DensityUtil.dp2px(context, 16f);
            option.gravity = 0;
            progressDialog.show(context, option,
                    context.getResources().getString(R.string.selecting_all));

            presenter.selectAllStaffs(new ResultCallback<StaffListData>(){

                @Override
                public void onError(ErrorInfo errorInfo) {
                    progressDialog.dismiss();
                    selectAllCheckBox.setSelected(false);
                    ToastUtil.show(context, errorInfo.message);
                }

                @Override
                public void onSuccess(StaffListData staffListData) {
                    // The flag turns true only after the presenter reports success, and the rows
                    // are then marked selected.
                    selectAll = true;
                    progressDialog.dismiss();
                    adapter.setAllSelected(true);
                }
            });
        }else{
            // Deselecting happens at once on the view, without waiting for the presenter.
            selectAll = false;
            presenter.cancelSelectAllStaffs(null);
            selectAllCheckBox.setSelected(false);
            adapter.setAllSelected(false);
        }
    }

    public void setStaffClickListener(final ContactStaffListAdapter.OnStaffClickListener staffClickCallback) {
        // The adapter's click goes through onStaffClicked first, so the select-all state is
        // updated before the caller's callback runs.
        adapter.setOnStaffClickListener((view, staff, isCheck) -> onStaffClicked(staffClickCallback, view, staff, isCheck));
    }

    private void onStaffClicked(ContactStaffListAdapter.OnStaffClickListener staffClickCallback, View view,
                                Staff staff, boolean isCheck) {
        // In select mode, unchecking any single staff (isCheck false) clears both the select-all
        // flag and its checkbox.
        if(params.isSelectMode && !isCheck){
            selectAllCheckBox.setSelected(selectAll = false);
        }

        if (staffClickCallback != null) {
            staffClickCallback.onStaffClick(view, staff, isCheck);
        }
    }

    public void setSelectable(boolean selectable) {
        adapter.setSelectable(selectable);
    }

    private void setDisabledStaffs(List<String> disableStaffIds) {
        // Guards against a call made before initViews has created the adapter.
        if (adapter != null) {
            adapter.setDisabledStaffIds(disableStaffIds);
        }
    }
}
