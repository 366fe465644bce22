/*
 * Lets a component be handed the ViewPager it should work with.
 */
package taurus;

import androidx.viewpager.widget.ViewPager;

public interface PagerBinder {

    /**
     * 绑定ViewPager
     * @param viewPager
     */
    void bindViewPager(ViewPager viewPager);
}
