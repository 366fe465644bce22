/*
 * Shows the list of contact applications. It loads the list page by page from ContactService and
 * lets the user open, accept, remove or mark-read each entry. Every response appends to or
 * replaces the single contactApplyList that the adapter renders, so the list is changed in place
 * and each change is followed by notifyDataSetChanged. A reset load starts from the default page
 * token, and later pages are requested through onLoadMore with the token the previous response
 * returned. A ContactOpMessage subscription, taken in onCreate and dropped in onDestroy, removes
 * entries changed elsewhere, and onResume refreshes display names from UserLookupService.
 */
package com.alibaba.taurus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.user.interfaze.bean.ContactOpMessage;
import com.alibaba.taurus.user.kit.adapter.NewContactApplyAdapter;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import taurus.AppResources13.IdRes;
import taurus.AppResources13.LayoutRes;
import taurus.AppResources13.StringRes;
import taurus.ContactApplyQuery;
import taurus.ContactNavigator;
import taurus.ContactService;
import taurus.ErrorInfo;
import taurus.Logger13;
import taurus.MessageListener2;
import taurus.MsgNotifyManager;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TaskCallback;
import taurus.TaskRunner;
import taurus.UserLookupService;

/**
 * @Description: 外部联系人申请列表
 */
public class NewContactListActivity extends BaseActionBarActivity implements PageableRecyclerView.OnLoadMoreListener {

    private PageableRecyclerView recyclerView;
    private NewContactApplyAdapter adapter;
    private ProgressBar loadingView;
    private TextView topTipView;
    private TaurusEmptyView emptyView;
    /**
     * Page size sent with every query. A page with fewer entries than this counts as the last one,
     * even if a next token comes back.
     */
    private final static int pageSize = 20;
    // 负责分页逻辑
    private static String defaultPageIndex = "DEFAULT";
    /**
     * Token for the next page to request. It is reset to the default token on a reset load and
     * replaced by each non-empty response's nextIndex.
     */
    private String pageIndex;
    /**
     * True only while the last non-empty page was full and carried a next token. onLoadMore checks
     * it before asking for another page.
     */
    private boolean hasMore = false;
    /**
     * Handed to the adapter through setDataList, so adding, removing or replacing items here
     * changes what the list shows after a notify.
     */
    private List<ContactApplyViewModel> contactApplyList = new ArrayList<>();

    /**
     * Request code for the receive-request page. onActivityResult matches on it to take back the
     * updated application.
     */
    public static int contactReceiveRequestCode = 304;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringRes.contact_new_list_title);
        initViews();
        // Balanced by unsubscribe in onDestroy, which passes the same listener instance.
        ServiceLocator2.subscribe(ContactOpMessage.class, contactOpListener);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_new_contact_list;
    }

    private void initViews() {
        loadingView = (ProgressBar) findViewById(IdRes.progress_loading_view);
        topTipView = findViewById(IdRes.tv_top);

        emptyView = findViewById(IdRes.viewEmpty);
        recyclerView = (PageableRecyclerView) findViewById(IdRes.recyclerView);
        recyclerView.setOnLoadMoreListener(this);
        // The adapter gets the list before the first load, so the page callbacks only need to fill
        // the list and notify.
        adapter = new NewContactApplyAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setDataList(contactApplyList);
        // The first load is a reset: it shows the spinner and hides the list until the first page
        // arrives.
        loadContacts(true);

        // The empty view is shown after a failure or an empty result, and its reset always reloads
        // from the first page.
        emptyView.setOnResetClickListener(v -> onEmptyViewReset(v));

        bindAdapterCallbacks();
    }

    private void onEmptyViewReset(View v) {
        loadContacts(true);
    }

    /**
     * Requests one page and merges it into contactApplyList. With reset true, the token returns to
     * the default and the spinner shows. The old entries are cleared only when the response
     * succeeds, so a failed reload leaves them in memory. With reset false, the stored token from
     * the previous page is sent.
     */
    private void loadContacts(final boolean reset) {
        emptyView.setVisibility(View.GONE);
        topTipView.setVisibility(View.GONE);
        if (reset) {
            pageIndex = defaultPageIndex;
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        ContactApplyQuery contactQuery = new ContactApplyQuery();
        contactQuery.currentIndex = pageIndex;
        contactQuery.queryAll = true;
        contactQuery.pageSize = pageSize;
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        contactService.pageContactApply(contactQuery, new ResultCallback<ContactData>() {

            @Override
            public void onSuccess(ContactData contactData) {
                // The loading state on the recycler is cleared on success and on failure alike.
                recyclerView.setLoading(false);
                if (reset) {
                    // A successful reset load also calls readAllContactApply and
                    // readAllInBackground through clearNewContactBadge.
                    clearNewContactBadge();
                    loadingView.setVisibility(View.GONE);
                    contactApplyList.clear();

                    // An empty first page stops here with the empty view showing. The return skips
                    // the notify, and the recycler stays hidden.
                    if (contactData.contactApplyViewModelList == null || contactData.contactApplyViewModelList.size() == 0) {
                        showEmptyView();
                        return;
                    }
                }
                // A later page with no entries leaves the token, hasMore and the footer as they
                // were; only the notify below runs.
                if (contactData.contactApplyViewModelList != null && contactData.contactApplyViewModelList.size() > 0) {
                    pageIndex = contactData.nextIndex;
                    contactApplyList.addAll(contactData.contactApplyViewModelList);
                    topTipView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Example with pageSize 20: 20 entries and a non-empty nextIndex give hasMore
                    // true and footer status 0. 20 entries with an empty nextIndex, or 12 entries
                    // with any token, give hasMore false and footer status 1.
                    if (!TextUtils.isEmpty(pageIndex) && contactData.contactApplyViewModelList.size() >= pageSize) {
                        hasMore = true;
                        adapter.setFooterStatus(0);
                    } else {
                        hasMore = false;
                        adapter.setFooterStatus(1);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Any failure, including one for a later page, hides the list and shows the empty
                // view and the server message as a toast. The entries loaded so far stay in
                // contactApplyList.
                if (reset) {
                    loadingView.setVisibility(View.GONE);
                }
                recyclerView.setLoading(false);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                ToastUtil.show(NewContactListActivity.this, errorInfo.errorMsg);
                Logger13.d("/rpc/contact/pageContactApply", errorInfo.getDetail());
            }
        });
    }

    @Override
    public boolean onLoadMore() {
        // Returns whether a request was started. With hasMore false, no query is sent and false is
        // returned.
        if (hasMore) {
            loadContacts(false);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to refresh before a page has loaded. Otherwise display names are refreshed each
        // time the activity resumes, for example after returning from a profile page.
        if (contactApplyList.isEmpty()) {
            return;
        }
        // The Callable looks up users and writes displayName into the shared models in place. The
        // callback only notifies the adapter, because the returned list is contactApplyList
        // itself.
        final List<ContactApplyViewModel> snapshot = new ArrayList<>(contactApplyList);
        TaskRunner.from(new Callable<List<ContactApplyViewModel>>() {
            @Override
            public List<ContactApplyViewModel> call() throws Exception {
                List<String> ids = new ArrayList<>();
                for (ContactApplyViewModel model : snapshot) {
                    ids.add(model.userId);
                }

                UserLookupService userLookupService = ServiceLocator2.getService(UserLookupService.class);
                List<com.alibaba.taurus.user.interfaze.model.User> users = userLookupService.getUsersByIds(ids);
                // With no users found, every model keeps its current name.
                if (users == null || users.isEmpty()) {
                    return contactApplyList;
                }

                // Every entry is compared with every user by accountId, so n entries and m users
                // cost n×m comparisons. A blank displayName never overwrites the existing one.
                for (ContactApplyViewModel contactApplyViewModel : snapshot) {
                    for (com.alibaba.taurus.user.interfaze.model.User user : users) {
                        if (TextUtils.equals(user.accountId, contactApplyViewModel.userId)) {
                            if(!TextUtils.isEmpty(user.displayName)) {
                                contactApplyViewModel.displayName = user.displayName;
                            }
                        }
                    }
                }
                return contactApplyList;
            }
        }).then(new TaskCallback<List<ContactApplyViewModel>>() {
            @Override
            public void onResult(List<ContactApplyViewModel> contactApplyViewModels) {
                adapter.notifyDataSetChanged();
            }
        }).execute();
    }

    /**
     * Hides the tip and the list, then inflates a fresh content view with the no-applications
     * message for the empty view. Used for an empty first page, the last removal, and the last
     * entry dropped by a ContactOpMessage.
     */
    private void showEmptyView() {
        topTipView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        View emptyContentView = LayoutInflater.from(this).inflate(LayoutRes.view_empty_mine_contact, null);
        TextView emptyMsgView = emptyContentView.findViewById(IdRes.tv_emptyMsg);
        emptyMsgView.setText(StringRes.mine_contact_apply_empty);
        emptyView.setEmptyContentView(emptyContentView);
    }

    private void bindAdapterCallbacks() {
        adapter.setListener(new NewContactApplyAdapter.ApplyActionListener() {
            @Override
            public void onItemClick(ContactApplyViewModel contactApplyViewModel) {
                // Only applications the user received are marked read. Entries where the user is
                // the applicant are never sent to readContactApply.
                if (!contactApplyViewModel.readed && !contactApplyViewModel.queryIsApplyer) {
                    markApplyAsRead(contactApplyViewModel);
                }
                // Applicant entries open the other person's staff page. Received entries open the
                // receive-request page for a result, so onActivityResult can swap in the updated
                // model.
                if (contactApplyViewModel.queryIsApplyer) {
                    StaffNavCondition condition = new StaffNavCondition.Builder()
                            .userId(contactApplyViewModel.getUserId())
                            .source(contactApplyViewModel.addSrcCode).build();
                    ContactNavigator contactNavigator = ServiceLocator2.getService(ContactNavigator.class);
                    contactNavigator.openStaffNav(NewContactListActivity.this, condition);
                } else {
                    Router.getInstance().build("/contact/contact_receive_request.html").withString("contactApplyId", contactApplyViewModel.id)
                            .navigation(NewContactListActivity.this, contactReceiveRequestCode);
                }
            }

            @Override
            public void onItemLongClick(final ContactApplyViewModel contactApplyViewModel) {
                MyAlertDialog.Builder dialogBuilder = new MyAlertDialog.Builder(NewContactListActivity.this);
                // Removing takes two confirmations. The first dialog offers remove, and its button
                // shows the same builder again with a message and sure/cancel buttons; only sure
                // runs removeApply.
                if (contactApplyViewModel != null) {
                    dialogBuilder.setTitle(contactApplyViewModel.getShowName()).setPositiveButton(StringRes.contact_remove, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogBuilder.setMessage(StringRes.contact_remove_msg).setNegativeButton(StringRes.user_cancel, null)
                                    .setPositiveButton(StringRes.user_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            removeApply(contactApplyViewModel);
                                        }
                                    }).show();
                        }
                    }).show();
                }
            }

            @Override
            public void onAvatarClick(ContactApplyViewModel contactApplyViewModel) {
                // Unlike a row click, an avatar click always opens the staff page, whichever side
                // of the application the user is on.
                if (!contactApplyViewModel.readed && !contactApplyViewModel.queryIsApplyer) {
                    markApplyAsRead(contactApplyViewModel);
                }
                StaffNavCondition condition = new StaffNavCondition.Builder()
                        .userId(contactApplyViewModel.getUserId()).source(contactApplyViewModel.addSrcCode).build();
                ContactNavigator contactNavigator = ServiceLocator2.getService(ContactNavigator.class);
                contactNavigator.openStaffNav(NewContactListActivity.this, condition);
            }

            @Override
            public void onReceiveClick(ContactApplyViewModel contactApplyViewModel) {
                // For the user's own applications, the button sends a new request to the same
                // person with the original source.
                if (contactApplyViewModel.queryIsApplyer) {
                    // 找人申请，重新发起找人申请
                    Router.getInstance().build("/contact/contact_send_request.html").withString("staffId", contactApplyViewModel.getUserId())
                            .withString("source", contactApplyViewModel.addSrcCode)
                            .navigation();
                } else {
                    // A received application with a warning message needs one extra confirmation
                    // before agreeApply. Without a warning it is accepted at once.
                    if (!TextUtils.isEmpty(contactApplyViewModel.warningMsg)) {
                        String warningMsg = contactApplyViewModel.warningMsg;
                        new MyAlertDialog.Builder(NewContactListActivity.this)
                                .setTitle(warningMsg)
                                .setPositiveButton(StringRes.contact_confirm_accept, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        agreeApply(contactApplyViewModel);
                                    }
                                }).setNegativeButton(StringRes.cancel, null).show();
                    } else {
                        agreeApply(contactApplyViewModel);
                    }
                }
            }
        });
    }

    /**
     * Copies only the readed flag from the server result into the list's model, so the row changes
     * without a reload. Failures are only logged, and the entry stays unread.
     */
    private void markApplyAsRead(final ContactApplyViewModel applyViewModel) {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        contactService.readContactApply("", "", applyViewModel.id, new ResultCallback<ContactApplyViewModel>() {
            @Override
            public void onSuccess(ContactApplyViewModel contactApplyViewModel) {
                applyViewModel.readed = contactApplyViewModel.readed;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger13.d("/rpc/contact/readContactApply", errorInfo.getDetail());
            }
        });
    }

    /**
     * On success, copies readed and statusCode from the returned model into the existing one, so
     * its row changes state in place. A null result changes nothing and shows no toast.
     */
    private void agreeApply(final ContactApplyViewModel applyViewModel) {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        contactService.agreeContactApply("", "", applyViewModel.id, new ResultCallback<ContactApplyViewModel>() {
            @Override
            public void onSuccess(ContactApplyViewModel contactApplyViewModel) {
                if (contactApplyViewModel != null) {
                    applyViewModel.readed = contactApplyViewModel.readed;
                    applyViewModel.statusCode = contactApplyViewModel.statusCode;
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(NewContactListActivity.this, getString(StringRes.contact_add_success));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ToastUtil.show(NewContactListActivity.this, errorInfo.errorMsg);
                Logger13.d("/rpc/contact/agreeContactApply", errorInfo.getDetail());
            }
        });
    }

    /**
     * Removes the entry locally only when the server returns true. False leaves it in the list
     * without any message. The last removal switches to the empty view.
     */
    private void removeApply(final ContactApplyViewModel applyViewModel) {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        contactService.removeContactApply("", "", applyViewModel.id, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    contactApplyList.remove(applyViewModel);
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(NewContactListActivity.this, getString(StringRes.contact_remove_success));

                    if (contactApplyList == null || contactApplyList.size() == 0) {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ToastUtil.show(NewContactListActivity.this, errorInfo.errorMsg);
                Logger13.d("/rpc/contact/removeContactApply", errorInfo.getDetail());
            }
        });
    }

    /**
     * The receive-request page returns the whole updated model under contactReceiveSuccess. It
     * replaces the first entry with the same id, and any later duplicates stay as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == contactReceiveRequestCode && resultCode == RESULT_OK && data != null) {
            ContactApplyViewModel applyViewModel = (ContactApplyViewModel) data.getSerializableExtra("contactReceiveSuccess");
            if (contactApplyList != null && applyViewModel != null) {
                for (int i = 0; i < contactApplyList.size(); i++) {
                    if (applyViewModel.id.equals(contactApplyList.get(i).id)) {
                        contactApplyList.set(i, applyViewModel);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contactOpListener != null) {
            ServiceLocator2.unsubscribe(ContactOpMessage.class, contactOpListener);
        }
    }

    /**
     * Handles only messages of type 0. It removes at most the first entry whose userId equals
     * contactUserId, and shows the empty view if the list is then empty, matched or not.
     */
    private MessageListener2<ContactOpMessage> contactOpListener = new MessageListener2<ContactOpMessage>() {
        @Override
        public void onMessage(ContactOpMessage contactOpMessage) {
            if (contactOpMessage != null && (contactOpMessage.type == 0)) {
                if (contactApplyList != null) {
                    for (int i = 0; i < contactApplyList.size(); i++) {
                        if (contactOpMessage.contactUserId.equals(contactApplyList.get(i).userId)) {
                            contactApplyList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (contactApplyList == null || contactApplyList.size() == 0) {
                    showEmptyView();
                }
            }
        }
    };

    /**
     * The server call's result and the local readAllInBackground are not awaited. Both callbacks
     * ignore their outcome.
     */
    private void clearNewContactBadge() {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        contactService.markAllContactApplyRead(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
        MsgNotifyManager.INSTANCE.readAllInBackground("tongxunlu");
    }
}
