/*
 * Checks a pending invite against conference parameters fetched from the publish manager (its
 * business data) before the invite flow continues. startFlow only stores the session and the
 * request. setListener must come after it, because setListener starts the fetch and reports
 * through the listener.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class RecordCountPresenter : InviteMemberOperation.InviteFlow {
    private var session: IConfSession? = null
    private var recordInfo: InviteRequest? = null
    override fun startFlow(session: IConfSession?, requestInfo: InviteRequest?) {
        this.session = session
        this.recordInfo = requestInfo
    }

    override fun setListener(listener: InviteMemberOperation.InviteFlow.InviteFlowListener?) {
        // Without a stored session, request or listener, nothing happens and no callback is made.
        val confSession: IConfSession = this.session ?: return
        val request: InviteRequest = this.recordInfo ?: return
        if (listener == null) {
            return
        }
        if (confSession.getPublishManager() != null) {
            val memberCount: Int
            val uids: List<Long>? = request.userIds
            if (uids != null) {
                memberCount = uids.size
            } else {
                memberCount = 0
            }
            confSession.getPublishManager().loadConfBusinessData(RecordCountCallback(request, memberCount, listener))
        } else {
            listener.onCancel()
        }
    }

    private class RecordCountCallback internal constructor(private val info: InviteRequest, private val baseCount: Int, private val listener: InviteMemberOperation.InviteFlow.InviteFlowListener) : ResultCallback<ConfParams> {
        override fun onSuccess(params: ConfParams?) {
            if (params != null) {
                // Example: 3 uids and index 2 give count 5. The count and any non-empty name are
                // written even when the flow stops below.
                info.count = baseCount + params.getIndex()
                if (!StringUtils2.isEmpty(params.getName())) {
                    info.name = params.getName()
                }
                // An index of 0 or less shows a tip with the request's name and calls neither
                // onSuccess nor onCancel.
                if (params.getIndex() <= 0) {
                    ToastProvider.getProvider().showTip(info.name)
                    return
                }
                listener.onSuccess()
            } else {
                listener.onCancel()
            }
        }

        override fun onFailure(failure: CallResult) {
            listener.onCancel()
        }
    }
}
