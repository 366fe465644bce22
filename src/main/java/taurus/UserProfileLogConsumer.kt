/*
 * Logs how many user profiles a preload returned, after casting the incoming value to a list of
 * User.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.User
import io.reactivex.functions.Consumer

object UserProfileLogConsumer : Consumer<Any> {
    override fun accept(data: Any) {
        log(data as List<User>)
    }

    fun log(list: List<User>) {
        val users: List<User> = list
        Logger2.info("ConversationPreLoader", "preload users profile: " + users.size)
    }
}
