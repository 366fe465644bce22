/*
 * Holds the state of a meeting vote in LiveData: title, options, counts, open/closed/ended flags,
 * deadline and time left, error and notice texts, and the raw start, publish and stop responses.
 * The vote screens write it through setters and read it either by observing LiveData or by
 * synchronous getters. Unset booleans read as false and unset numbers read as 0. No method here
 * resets the values, so they last as long as the ViewModel instance. All setters use setValue and
 * so must be called on the main thread.
 */
package com.jalrovik.uisdk.viewmodel;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ainemo.sdk.model.PublishStartResponse;
import com.ainemo.sdk.model.VoteStartResponse;
import com.ainemo.sdk.model.VoteStopResponse;
import com.jalrovik.uisdk.vote.VoteEntity;

/**
 * 投票模块需要用到的一些状态
 */

public class ConfVoteViewModel extends ViewModel {

    /**
     * Every field is private except voteResultText, which is public and can be changed directly.
     */
    private MutableLiveData<String> voteTitle = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteOpen = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteClosed = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteSubmitted = new MutableLiveData<>();
    private MutableLiveData<Integer> voteCount = new MutableLiveData<>();
    private MutableLiveData<VoteEntity> voteEntity = new MutableLiveData<>();
    private MutableLiveData<String> voteTip = new MutableLiveData<>();
    private MutableLiveData<Pair<String, String>> voteOptions = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteAllowed = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteMultiple = new MutableLiveData<>();
    private MutableLiveData<String> voteError = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteAnonymous = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteEnded = new MutableLiveData<>();
    private MutableLiveData<Long> voteDeadline = new MutableLiveData<>();
    private MutableLiveData<String> voteNotice = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteStarted = new MutableLiveData<>();
    private MutableLiveData<Boolean> voteRevealed = new MutableLiveData<>();
    private MutableLiveData<Long> voteTimeLeft = new MutableLiveData<>();
    private MutableLiveData<VoteStartResponse> voteStartResponse = new MutableLiveData<>();
    private MutableLiveData<PublishStartResponse> publishStartResponse = new MutableLiveData<>();
    private MutableLiveData<VoteStopResponse> voteStopResponse = new MutableLiveData<>();
    public MutableLiveData<String> voteResultText = new MutableLiveData<>();

    public LiveData<String> getVoteTipLiveData() {
        return voteTip;
    }

    public void setVoteTip(String tip) {
        voteTip.setValue(tip);
    }

    /**
     * The pair holds the texts of the two options, which the First and Second getters read
     * separately.
     */
    public void setVoteOptions(Pair<String, String> voteOptionsPair) {
        voteOptions.setValue(voteOptionsPair);
    }

    public LiveData<Pair<String, String>> getVoteOptionsLiveData() {
        return voteOptions;
    }

    public String getVoteOptionFirst() {
        // Returns an empty string only when no pair was set. If the pair exists but its first
        // element is null, null is returned.
        return voteOptions.getValue() == null ? "" : voteOptions.getValue().first;
    }

    public String getVoteOptionSecond() {
        return voteOptions.getValue() == null ? "" : voteOptions.getValue().second;
    }

    public LiveData<VoteEntity> getVoteEntityLiveData() {
        return voteEntity;
    }

    public void setVoteEntity(VoteEntity entity) {
        voteEntity.setValue(entity);
    }

    public LiveData<String> getVoteErrorLiveData() {
        return voteError;
    }

    public void setVoteError(String errorTip) {
        voteError.setValue(errorTip);
    }

    public LiveData<String> getVoteNoticeLiveData() {
        return voteNotice;
    }

    public void setVoteNotice(String notice) {
        voteNotice.setValue(notice);
    }

    public int getVoteCount() {
        // Returns 0 when no count has been set, which looks the same as a real count of zero.
        return voteCount.getValue() != null ? voteCount.getValue() : 0;
    }

    public LiveData<Integer> getVoteCountLiveData() {
        return voteCount;
    }

    public void setVoteCount(int count) {
        voteCount.setValue(count);
    }

    public LiveData<Boolean> getVoteOpenLiveData() {
        return voteOpen;
    }

    /**
     * Returns false until setVoteOpen is called. A null value never reaches unboxing.
     */
    public boolean isVoteOpen() {
        return voteOpen.getValue() != null && voteOpen.getValue();
    }

    public void setVoteOpen(boolean isOpen) {
        voteOpen.setValue(isOpen);
    }

    /**
     * voteClosed and voteSubmitted can only be read synchronously. No LiveData accessor is
     * exposed, so observers are never told when they change.
     */
    public boolean isVoteClosed() {
        return voteClosed.getValue() != null && voteClosed.getValue();
    }

    public void setVoteClosed(boolean isClosed) {
        voteClosed.setValue(isClosed);
    }

    public boolean isVoteSubmitted() {
        return voteSubmitted.getValue() != null && voteSubmitted.getValue();
    }

    public void setVoteSubmitted(boolean isSubmitted) {
        voteSubmitted.setValue(isSubmitted);
    }

    public LiveData<String> getVoteTitleLiveData() {
        return voteTitle;
    }

    public void setVoteTitle(String title) {
        voteTitle.setValue(title);
    }

    public void setVoteAllowed(boolean allowed) {
        voteAllowed.setValue(allowed);
    }

    public boolean isVoteAllowed() {
        return voteAllowed.getValue() != null && voteAllowed.getValue();
    }

    // 设置投票是否允许多选
    public void setVoteMultiple(boolean multiple) {
        voteMultiple.setValue(multiple);
    }

    public boolean isVoteMultiple() {
        return voteMultiple.getValue() != null && voteMultiple.getValue();
    }

    // 设置投票是否匿名
    public void setVoteAnonymous(boolean anonymous) {
        voteAnonymous.setValue(anonymous);
    }

    public boolean isVoteAnonymous() {
        return voteAnonymous.getValue() != null && voteAnonymous.getValue();
    }

    public LiveData<Boolean> getVoteAnonymousLiveData() {
        return voteAnonymous;
    }

    // 设置投票是否结束
    public void setVoteEnded(boolean ended) {
        voteEnded.setValue(ended);
    }

    public boolean isVoteEnded() {
        return voteEnded.getValue() != null && voteEnded.getValue();
    }

    // 设置投票截止时间
    public void setVoteDeadline(long deadline) {
        voteDeadline.setValue(deadline);
    }

    public long getVoteDeadline() {
        // Returns 0 when no deadline has been set, so callers cannot tell "no deadline" apart from
        // a stored 0.
        return voteDeadline.getValue() != null ? voteDeadline.getValue() : 0L;
    }

    public void setVoteStarted(boolean started) {
        voteStarted.setValue(started);
    }

    public boolean isVoteStarted() {
        return voteStarted.getValue() != null && voteStarted.getValue();
    }

    public LiveData<Boolean> getVoteStartedLiveData() {
        return voteStarted;
    }

    /**
     * voteRevealed and voteTimeLeft have no synchronous getter. Their values can only be read by
     * observing the LiveData.
     */
    public void setVoteRevealed(boolean revealed) {
        voteRevealed.setValue(revealed);
    }

    public LiveData<Boolean> getVoteRevealedLiveData() {
        return voteRevealed;
    }

    public void setVoteTimeLeft(long timeLeft) {
        voteTimeLeft.setValue(timeLeft);
    }

    public LiveData<Long> getVoteTimeLeftLiveData() {
        return voteTimeLeft;
    }

    /**
     * The three response holders return null until their setters are called.
     */
    public VoteStartResponse getVoteStartResponse() {
        return voteStartResponse.getValue();
    }

    public void setVoteStartResponse(VoteStartResponse response) {
        voteStartResponse.setValue(response);
    }

    public PublishStartResponse getPublishStartResponse() {
        return publishStartResponse.getValue();
    }

    public void setPublishStartResponse(PublishStartResponse response) {
        publishStartResponse.setValue(response);
    }

    public VoteStopResponse getVoteStopResponse() {
        return voteStopResponse.getValue();
    }

    public void setVoteStopResponse(VoteStopResponse response) {
        voteStopResponse.setValue(response);
    }

    public void setVoteResultText(String text) {
        voteResultText.setValue(text);
    }

    /**
     * Returns the raw value and may be null. There is no empty-string fallback as the option
     * getters have.
     */
    public String getVoteResultText() {
        return voteResultText.getValue();
    }

    // The answer page (ConfAnswerView) state: its vote type and process type, whether it is shown,
    // whether the answer or evaluation was submitted and whether the result is shown; and the
    // requests the page receives: status changes, result acceptance, hiding the keyboard, showing
    // the panel, and the id of a vote whose time ran out.
    private int voteType;
    private String processType;
    private boolean voteShowing;
    private boolean answerSubmitted;
    private boolean evaluationSubmitted;
    private boolean resultShowing;
    private final MutableLiveData<String> voteStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> acceptResult = new MutableLiveData<>();
    private final MutableLiveData<String> hideKeyboard = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showPanel = new MutableLiveData<>();
    private final MutableLiveData<Long> timeEnd = new MutableLiveData<>();

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setVoteShowing(boolean showing) {
        voteShowing = showing;
    }

    public void setAnswerSubmitted(boolean submitted) {
        answerSubmitted = submitted;
    }

    public void setEvaluationSubmitted(boolean submitted) {
        evaluationSubmitted = submitted;
    }

    public void setResultShowing(boolean showing) {
        resultShowing = showing;
    }

    /** Whether an answer page is open. */
    public boolean hasAnswerView() {
        return voteShowing;
    }

    /** An answer page is open and its answer not yet submitted. */
    public boolean isAnswering() {
        return voteShowing && !answerSubmitted;
    }

    public LiveData<Boolean> voteEndData() {
        return voteEnded;
    }

    public LiveData<String> getVoteStatusData() {
        return voteStatus;
    }

    public LiveData<Boolean> getAcceptResultData() {
        return acceptResult;
    }

    public LiveData<String> getHideKeyboardData() {
        return hideKeyboard;
    }

    public LiveData<Boolean> getShowPanelData() {
        return showPanel;
    }

    public LiveData<Long> getTimeEndData() {
        return timeEnd;
    }
}
