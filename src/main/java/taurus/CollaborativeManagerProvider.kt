/*
 * Lets an implementer expose a possibly null ICollaborativeManager.
 */
package taurus

import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager

interface CollaborativeManagerProvider {
    val collaborativeManager: ICollaborativeManager?
}
