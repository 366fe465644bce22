/*
 * Declares asynchronous conference resource and license calls: booking and releasing a resource,
 * listing function and license details, querying alert info and upgrading a license. Each method
 * pairs one request model with one result model from the biz models package. Results reach the
 * ResultCallback rather than a return value, so they must be read inside the callback.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziBookConfResourceModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziBookConfResourceResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListFunctionDetailsModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListFunctionDetailsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListLicenseDetailModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListLicenseDetailResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziQueryAlertInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziQueryAlertInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziReleaseConfResourceModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziReleaseConfResourceResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziUpgradeLicenseModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziUpgradeLicenseResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

/**
 * The alias MoziConfFunctionAppI differs from the Java type name. MoziFunctionAppService also has
 * a listFunctionDetails method, but under a different alias.
 */
@Alias("MoziConfFunctionAppI")
@AppName("DD")
public interface MoziConfFunctionService extends IdlService {
    void bookConfResource(MoziBookConfResourceModel moziBookConfResourceRequest, ResultCallback<MoziBookConfResourceResultModel> resultCallback);

    /**
     * Returns the same result type as MoziFunctionAppService.listFunctionDetails, but takes
     * MoziListFunctionDetailsModel instead of MoziQueryFunctionModel, so switching services means
     * building a different request.
     */
    void listFunctionDetails(MoziListFunctionDetailsModel moziListFunctionDetailsRequest, ResultCallback<MoziListFunctionDetailsResultModel> resultCallback);

    void listLicenseDetail(MoziListLicenseDetailModel moziListLicenseDetailRequest, ResultCallback<MoziListLicenseDetailResultModel> resultCallback);

    void queryAlertInfo(MoziQueryAlertInfoModel moziQueryAlertInfoRequest, ResultCallback<MoziQueryAlertInfoResultModel> resultCallback);

    void releaseConfResource(MoziReleaseConfResourceModel moziReleaseConfResourceRequest, ResultCallback<MoziReleaseConfResourceResultModel> resultCallback);

    void upgradeLicense(MoziUpgradeLicenseModel moziUpgradeLicenseRequest, ResultCallback<MoziUpgradeLicenseResultModel> resultCallback);
}
