/*
 * Holds one subtitle line for display: the speaker uid, sequence and sentence ids, the spoken text
 * and the speaker's nickname. The nickname is resolved from the conference's member list when the
 * item is built.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubtitleMessageModel

data class SubtitleItem(val uid: Long,
                        val seqId: Int,
                        val sentenceId: Int,
                        val userNick: String?,
                        val subtitle: String?) {
    companion object {
        /**
         * Finds the member by the uid's decimal string; the nick is null when there is no member
         * or no agent.
         */
        fun fromMessageModel(confSession: IConfSession, messageModel: MoziSubtitleMessageModel): SubtitleItem {
            val member = confSession.getMemberByName("${messageModel.uid}")
            val nick = member?.agent?.userNick
            return SubtitleItem(
                messageModel.uid,
                messageModel.seqId,
                messageModel.sentenceId,
                nick,
                messageModel.subtitle
            )
        }
    }

    /**
     * Prints only the ids and leaves out the nick and text, while the data-class equals and
     * hashCode still cover all five fields.
     */
    override fun toString(): String {
        return "SubtitleItem(uid=$uid, seqId=$seqId, sentenceId=$sentenceId)"
    }
}
