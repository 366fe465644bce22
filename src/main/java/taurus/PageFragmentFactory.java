/*
 * Builds fragments from a WMLPageModel. The model reaches the fragment as the Serializable
 * "key_page_model" argument. The fragment class depends on the page type and on whether the page
 * variant is wanted: createFragment asks for the page variant and createPageFragment for the other
 * one. Error pages have their own builder.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.router.fragment.WMH5Fragment;
import com.taobao.windmill.bundle.container.router.fragment.WMH5PageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLCustomH5Fragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLCustomH5PageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLErrorFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLPageFragment;

public class PageFragmentFactory {

    public static Fragment createFragment(Activity context, WMLPageModel model) {
        return createFragmentOfType(true, context, model);
    }

    public static Fragment createPageFragment(Activity context, WMLPageModel model) {
        return createFragmentOfType(false, context, model);
    }

    /**
     * H5 models use the custom H5 classes when WindmillManager has a page factory, and the default
     * H5 classes otherwise. Every other page type maps to WMLPageFragment or WMLFragment. model
     * must be non-null, since its type is read first.
     */
    private static Fragment createFragmentOfType(boolean isPageType, Activity context, WMLPageModel model) {
        Fragment pageFragment;
        if (model.getPageType() == WMLAppManifest.PageType.H5) {
            Class clazz;
            if (WindmillManager.getInstance().getPageFactory() != null) {
                clazz = isPageType ? WMLCustomH5PageFragment.class : WMLCustomH5Fragment.class;
            } else {
                clazz = isPageType ? WMH5PageFragment.class : WMH5Fragment.class;
            }
            Bundle h5Bundle = new Bundle();
            h5Bundle.putSerializable("key_page_model", model);
            pageFragment = Fragment.instantiate(context, clazz.getName(), h5Bundle);
        } else {
            Class clazz = isPageType ? WMLPageFragment.class : WMLFragment.class;
            Bundle h5Bundle = new Bundle();
            h5Bundle.putSerializable("key_page_model", model);
            pageFragment = Fragment.instantiate(context, clazz.getName(), h5Bundle);
        }
        return pageFragment;
    }

    /**
     * Code and title go under WMLErrorFragment's e and c keys, and g is always true. h holds the
     * inverse of visible, so visible=true stores false.
     */
    public static Fragment createErrorFragment(Activity context, boolean visible, String code, String title) {
        Bundle bundle2 = new Bundle();
        bundle2.putString(WMLErrorFragment.codeKey, code);
        bundle2.putString(WMLErrorFragment.titleKey, title);
        bundle2.putBoolean(WMLErrorFragment.hideBackBtnKey, true);
        bundle2.putBoolean(WMLErrorFragment.hideActionBarKey, !visible);
        return Fragment.instantiate(context, WMLErrorFragment.class.getName(), bundle2);
    }

}
