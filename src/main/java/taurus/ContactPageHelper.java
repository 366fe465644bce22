/*
 * Hands a page's view to DingHostService so that it can show an extra view on a contact list or
 * detail page. The ContactPageTypes constants name those page types.
 */
package taurus;

import android.app.Activity;
import android.view.View;

/**
 * 联系人页面帮助类
 */
public class ContactPageHelper
{

    /**
     * 页面未结束时，在 view 上异步交给 DingHostService 显示附加视图
     */
    public static void attachView(final Activity activity, final View view, final String pageType)
    {
        // Nothing is posted for a missing activity or view, or for a finishing activity. The check
        // happens only at call time, not when the runnable runs.
        if (activity == null || activity.isFinishing() || view == null)
        {
            return;
        }

        // Runs later on the view's UI queue. The service is looked up at that point and skipped if
        // absent.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                DingHostService hostService = ServiceLocator2.getService(DingHostService.class);
                if (hostService != null)
                {
                    hostService.showView(activity, view, pageType);
                }
            }
        });
    }

    //目前支持的页面类型
    public interface ContactPageTypes
    {
        //通讯录列表页
        String LIST_PAGE = "contactList";
        //详情页
        String DETAIL_PAGE = "contactDetail";
    }
}
