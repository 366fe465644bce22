/*
 * Builds placeholder UserBean objects for deleted or missing users, keeping the viewee account id
 * and filling the name from localized string resources. It also reads the main-position unit name
 * from a UserBean.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.UserBean;

/**
 * 生成特殊类型UserBean的工厂
 */
public class UserBeanFactory {

    /**
     * 构建一个“已删除”用户
     */
    public static UserBean createDeletedUser(String vieweeAccountId) {
        UserBean user = new UserBean();
        user.vieweeAccountId = vieweeAccountId;
        user.name = new UserBean.RichLabel();
        // Resolves the localized name through the application context held by AppContext2.
        user.name.value = AppContext2.getContext().getString(AppResources13.string.taurus_user_delete_user_name);
        return user;
    }

    /**
     * 构建一个“不存在”用户
     */
    public static UserBean createNotExistUser(String vieweeAccountId) {
        UserBean user = new UserBean();
        user.vieweeAccountId = vieweeAccountId;
        user.name = new UserBean.RichLabel();
        user.name.value = AppContext2.getContext().getString(AppResources13.string.taurus_user_not_exist_user_name);
        return user;
    }

    /**
     * 获取主职位unit中的name
     */
    public static String getUnitName(UserBean userBean) {
        UserBean.PositionsBean mainPositionsBean=null;
        if (userBean!=null && userBean.positions!=null && userBean.positions.size()>0){
           for (UserBean.PositionsBean positionsBean : userBean.positions) {
                // mainJob is a Boolean that may be null, so it is null-checked before unboxing.
                // With no break in the loop, the last main position wins.
                if (positionsBean!=null && positionsBean.mainJob!=null&& positionsBean.mainJob){
                    mainPositionsBean=positionsBean;
                }
            }
        }
        // The unit name is returned only when its visible flag is explicitly true. Otherwise, and
        // for null or position-less users, the result is the empty string.
        if (mainPositionsBean!=null&&mainPositionsBean.unit!=null&&mainPositionsBean.unit.visible!=null&&mainPositionsBean.unit.visible){
            return  mainPositionsBean.unit.value;
        }
        return "";
    }
}
