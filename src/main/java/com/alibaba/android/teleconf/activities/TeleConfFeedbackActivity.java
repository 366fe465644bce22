/*
 * Shows a fixed list of six call-quality problems for one call session, lets the user pick one,
 * and submits it. onCreate reads the session id and quality time from the launching intent, builds
 * the problem list, wires the views, then asks for the earlier feedback count asynchronously. The
 * list click handler keeps each item's selected flag and the feedbackType field in step, and the
 * confirm button relies on both. On a successful submit it sends the session id and time in a
 * local broadcast and then finishes. The count callbacks post their view changes to the main
 * thread, where showTip fills scoreTipContent.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackModel;
import com.alibaba.android.teleconf.sdk.idl.model.FeedbackTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.CallAdminManager;
import taurus.ConfCallbacks;
import taurus.DateTextFormatter;
import taurus.FeedbackInfo;
import taurus.Logger3;
import taurus.MainThreadHandler3;
import taurus.QualityProblemAdapter;
import taurus.ResourceIds4;

public class TeleConfFeedbackActivity extends DingtalkBaseActivity {
    private static final String tag = TeleConfFeedbackActivity.class.getSimpleName();

    private ListView problemsList;
    private TextView problemsTitle;
    private View confirmButton;
    private TextView scoreTipContent;

    private QualityProblemAdapter problemsAdapter;
    /**
     * Built by initProblems. Its order fixes the list positions the click handler indexes into,
     * and the items' selected flags are the only record of which problem is chosen.
     */
    private List<FeedbackInfo> problems;
    /**
     * Null until the first row click. It is set in the same handler that sets a selected flag, so
     * once hasSelectedProblem passes, the submit handler finds a value here.
     */
    private FeedbackTypeEnum feedbackType;
    /**
     * Read from the "message" extra. It is sent in the feedback model and echoed in the update
     * broadcast.
     */
    private String sessionId;
    /**
     * Seconds, or 0 when the extra is absent. It is multiplied by 1000 for the title label and
     * passed back unchanged in the broadcast.
     */
    private long qualityTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.LayoutRes.layout_conf_evaluate_quality_v2);

        // Order matters: initViews hands problems to the adapter and formats qualityTime into the
        // title, so both must be filled first.
        readIntent();
        initProblems();
        initViews();

        // Runs last because its callbacks touch scoreTipContent, which initViews looks up.
        loadFeedbackInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An existing list is cleared rather than replaced, so repeated calls never duplicate entries.
     * The six entries are appended in a fixed order, and that index is the row position.
     */
    private void initProblems() {
        if (problems == null) {
            problems = new ArrayList<>();
        } else {
            problems.clear();
        }

        FeedbackInfo connectSlow = new FeedbackInfo();
        connectSlow.feedbackType = FeedbackTypeEnum.CONNECT_SLOW;
        connectSlow.feedbackText = getString(ResourceIds4.StringRes.conf_txt_feedback_problem_100);
        problems.add(connectSlow);

        FeedbackInfo showNumError = new FeedbackInfo();
        showNumError.feedbackType = FeedbackTypeEnum.SHOW_NUM_ERROR;
        showNumError.feedbackText = getString(ResourceIds4.StringRes.conf_txt_feedback_problem_200);
        problems.add(showNumError);

        FeedbackInfo interrupt = new FeedbackInfo();
        interrupt.feedbackType = FeedbackTypeEnum.INTERRUPT;
        interrupt.feedbackText = getString(ResourceIds4.StringRes.conf_txt_feedback_problem_300);
        problems.add(interrupt);

        FeedbackInfo crosstalk = new FeedbackInfo();
        crosstalk.feedbackType = FeedbackTypeEnum.CROSSTALK;
        crosstalk.feedbackText = getString(ResourceIds4.StringRes.conf_txt_feedback_problem_400);
        problems.add(crosstalk);

        FeedbackInfo muted = new FeedbackInfo();
        muted.feedbackType = FeedbackTypeEnum.MUTED;
        muted.feedbackText = getString(ResourceIds4.StringRes.conf_txt_feedback_problem_500);
        problems.add(muted);

        FeedbackInfo qualityPoor = new FeedbackInfo();
        qualityPoor.feedbackType = FeedbackTypeEnum.QUALITY_POOR;
        qualityPoor.feedbackText = getString(ResourceIds4.StringRes.conf_txt_feedback_problem_600);
        problems.add(qualityPoor);
    }

    /**
     * With no intent or missing extras, sessionId stays null and qualityTime stays 0.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            sessionId = intent.getStringExtra("message");
            qualityTime = intent.getLongExtra("conf_quality_time", 0);
        }
    }

    private void initViews() {
        scoreTipContent = (TextView) findViewById(ResourceIds4.IdRes.conf_score_tip_content);

        confirmButton = findViewById(ResourceIds4.IdRes.conf_quality_confirm);

        problemsTitle = (TextView) findViewById(ResourceIds4.IdRes.quality_problems_title);

        problemsList = (ListView) findViewById(ResourceIds4.IdRes.quality_problems_list);
        // Tapping the row that is already selected does nothing. Otherwise the selection moves to
        // that row, the adapter redraws, and feedbackType follows it.
        problemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (problems != null && problems.size() > 0) {
                    Logger3.log("tele_conf", tag, "click problem pos " + position);
                    // position comes straight from the ListView, so it indexes problems in the
                    // order initProblems built it.
                    FeedbackInfo feedbackInfo = problems.get(position);
                    if (feedbackInfo != null && !feedbackInfo.selected) {
                        selectProblem(position);
                        if (problemsAdapter != null) {
                            problemsAdapter.notifyDataSetChanged();
                        }
                        feedbackType = problems.get(position).feedbackType;
                    }
                }
            }
        });
        problemsAdapter = new QualityProblemAdapter(this);
        problemsList.setAdapter(problemsAdapter);

        problemsAdapter.replaceItems(problems);

        // qualityTime is in seconds
        String dateStr = DateTextFormatter.getDateLabel(qualityTime * 1000);
        // The date label is the format argument of the title string. For example, qualityTime 90
        // becomes 90000 ms before it is formatted.
        String title = getString(ResourceIds4.StringRes.conf_txt_feedback_problem_title, dateStr);
        problemsTitle.setText(title);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a submit before any row is chosen, when feedbackType would still be null.
                if (!hasSelectedProblem()) {
                    Logger3.log("tele_conf", tag, "no problem");
                    ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_quality_problem_toast_tip);
                    return;
                }

                if (ActivityUtils.isNetworkAvailable(TeleConfFeedbackActivity.this)) {
                    // Made unclickable before the request goes out, so repeated taps while it is
                    // pending send nothing more.
                    confirmButton.setClickable(false);

                    CallFeedbackModel feedbackModel = new CallFeedbackModel();
                    feedbackModel.sessionId = sessionId;
                    feedbackModel.feedbackType = feedbackType;
                    // The state callback is wrapped by the event butler together with this
                    // activity. On success the order is: toast, broadcast, then close.
                    CallAdminManager.getInstance().submitCallFeedback(feedbackModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<ResultModel>() {
                        @Override
                        public void onSuccess(ResultModel resultModel) {
                            Logger3.log("tele_conf", tag, "feedback submit success");
                            ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_commit_success);
                            sendUpdateBroadcast();
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg, Throwable throwable) {
                            // A toast is shown and the button is made clickable again; the screen stays open.
                            Logger3.log("tele_conf", tag, "feedback submit fail " + errorCode + "," + errorMsg);
                            ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_commit_fail);
                            MainThreadHandler3.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    confirmButton.setClickable(true);
                                }
                            });
                        }
                    }, ConfCallbacks.StateCallback.class, TeleConfFeedbackActivity.this));
                    // Logged right after the request is issued, before any result arrives.
                    Logger3.log("tele_conf", tag, "set feedback " + sessionId + ", " + feedbackType.valueOf());
                } else {
                    Logger3.log("tele_conf", tag, "network error");
                    ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
                }
            }
        });
    }

    /**
     * A positive count shows the tip and a failure hides it. A null model, or a null or zero
     * count, leaves scoreTipContent as the layout set it.
     */
    private void loadFeedbackInfo() {
        Logger3.log("tele_conf", tag, "loading feedback info");
        CallAdminManager.getInstance().getCallFeedbackInfo(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<CallFeedbackInfoModel>() {
            @Override
            public void onSuccess(CallFeedbackInfoModel feedbackInfoModel) {
                Logger3.log("tele_conf", tag, "loading feedback success");
                if (feedbackInfoModel == null) {
                    return;
                }
                if (feedbackInfoModel.count != null && feedbackInfoModel.count > 0) {
                    final int count = feedbackInfoModel.count;
                    Logger3.log("tele_conf", tag, "loading feedback " + count);
                    // count is copied to a final local so the Runnable can capture it, and the
                    // view change is posted to the main thread instead of running in the callback.
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            scoreTipContent.setVisibility(View.VISIBLE);
                            String tip = getString(ResourceIds4.StringRes.conf_txt_quality_score_times_tip, count);
                            showTip(tip);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable throwable) {
                Logger3.log("tele_conf", tag, "loading feedback: " + errorCode + "," + errorMsg);
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        scoreTipContent.setVisibility(View.GONE);
                    }
                });
            }
        }, ConfCallbacks.StateCallback.class, this));
    }

    /**
     * Embeds strTip in a wrapper string and restyles only the embedded part, with size
     * text_size_13 and color C2. indexOf finds the first occurrence: if strTip has 6 characters
     * and starts at 8, the spans cover 8 to 14.
     */
    private void showTip(String strTip) {
        if (TextUtils.isEmpty(strTip)) {
            return;
        }
        String commonTip = getString(ResourceIds4.StringRes.conf_txt_quality_evaluation_input_tip, strTip);
        SpannableString ss = new SpannableString(commonTip);
        int start = commonTip.indexOf(strTip);
        int end = start + strTip.length();
        int textSize = getResources().getDimensionPixelSize(ResourceIds4.DimenRes.text_size_13);
        ss.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textColor = getResources().getColor(ResourceIds4.ColorRes.C2);
        ss.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        scoreTipContent.setText(ss);
    }

    /**
     * Sets selected on the one item at position and clears it on every other, giving single-choice
     * behavior. A negative position or an empty list changes nothing. A position past the end
     * clears all flags.
     */
    private void selectProblem(int position) {
        if (position < 0 || problems == null || problems.isEmpty()) {
            return;
        }

        for (int i = 0; i < problems.size(); i++) {
            FeedbackInfo feedbackInfo = problems.get(i);
            if (feedbackInfo != null) {
                if (i == position) {
                    feedbackInfo.selected = true;
                } else {
                    feedbackInfo.selected = false;
                }
            }
        }
    }

    /**
     * Scans the list and returns true at the first selected item. Null items are skipped, and a
     * null or empty list counts as no selection.
     */
    private boolean hasSelectedProblem() {
        if (problems == null || problems.isEmpty()) {
            return false;
        }
        for (FeedbackInfo feedbackInfo : problems) {
            if (feedbackInfo != null) {
                if (feedbackInfo.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The extras use the same keys readIntent reads, so a receiver can match the update to the
     * call that was rated.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.workapp.conf.feedback.update");
        intent.putExtra("message", sessionId);
        intent.putExtra("conf_quality_time", qualityTime);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
