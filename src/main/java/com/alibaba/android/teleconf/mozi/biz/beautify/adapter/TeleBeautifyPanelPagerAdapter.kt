/*
 * Supplies the beautify panel's tabs from a fixed list of pages, each giving its title and
 * fragment by position.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip
import taurus.TeleBeautifyPanelItem

class TeleBeautifyPanelPagerAdapter(
        fm: FragmentManager,
        private val items: List<TeleBeautifyPanelItem>)
    : FragmentStatePagerAdapter(fm), PagerSlidingTabStrip.c {

    /**
     * Positions index straight into items, so they must be below getCount.
     */
    override fun getPageTitle(position: Int): CharSequence = items[position].title

    override fun getNoticeColorResId(position: Int): Int = 0

    override fun getItem(position: Int): Fragment = items[position].fragment

    override fun getCount(): Int = items.size
}
