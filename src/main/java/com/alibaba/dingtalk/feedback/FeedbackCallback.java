/*
 * How a feedback dialog opened by FeedbackInterface.showFeedbackDialogFragment ended: submitted,
 * cancelled by the user, refused by the service's limits, failed on the network or on invalid
 * parameters, with a message.
 */
package com.alibaba.dingtalk.feedback;

public interface FeedbackCallback {

    enum Code {
        Done(0),
        Cancel(1),
        Limited(2),
        NetworkError(3),
        InvalidParams(4);

        private final int mCode;

        Code(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    void onCompletion(Code code, String message);
}
