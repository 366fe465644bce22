/*
 * Gives the default recruitment entry points, resolved through ServiceLocator: initFaceBoxService
 * and the three navigation methods that take a Context and a Bundle do nothing, so calling them
 * has no effect unless the located object overrides them.
 */
package com.alibaba.dingtalk.recruitment.base;

import android.content.Context;
import android.os.Bundle;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

public class RecruitmentInterface extends BaseRuntimeInterface {

    public static RecruitmentInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getImpl(RecruitmentInterface.class);
    }

    public RecruitmentInterface() {}

    public RecruitmentInterface(boolean isnull) {
        super(isnull);
    }

    public void initFaceBoxService() {}

    public void navToJobFeed(Context context, Bundle data) {}

    public void navToOrgHomePage(Context context, Bundle data) {}

    public void navToResumeFeed(Context context, Bundle data) {}
}
