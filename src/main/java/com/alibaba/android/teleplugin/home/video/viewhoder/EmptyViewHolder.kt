/*
 * Placeholder row bound to an Int that relies entirely on the base holder's behaviour.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View

class EmptyViewHolder(itemView: View): HomeBaseViewHolder<Int>(itemView){
}
