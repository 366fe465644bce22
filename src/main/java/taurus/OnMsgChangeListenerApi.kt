/*
 * The name ImDiskBinder uses for the IM engine's message change listener (AIMMsgChangeListener):
 * told when stored messages change their send status or their extension.
 */
package taurus

import com.alibaba.android.ark.AIMMsgChangeListener

typealias OnMsgChangeListenerApi = AIMMsgChangeListener
