/*
 * What an action item of the user detail page acts on: the page's context and the profile of the
 * user it shows.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.user.interfaze.bean.UserBean;

public class ActionContext {

    public Context context;
    public UserBean userBean;
}
