/*
 * Pages of a meeting panel's view pager: each PagerPanel gives its tab title and creates its
 * fragment when the pager first needs it.
 */
package com.alibaba.android.teleconf.mozi.v3.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment

class MoziFragmentPagerAdapter(fm: FragmentManager, private val panels: List<PagerPanel>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    interface PagerPanel {
        fun getTitle(): String

        fun createFragment(): DingtalkBaseFragment
    }

    override fun getItem(position: Int): Fragment = panels[position].createFragment()

    override fun getCount(): Int = panels.size

    override fun getPageTitle(position: Int): CharSequence = panels[position].getTitle()
}
