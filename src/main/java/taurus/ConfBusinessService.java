/*
 * Declares the conference business component: organisation usage amount and tips, versioned
 * license info, per-function switch and detail models, a trial manager, and listeners told when a
 * function detail changes.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.commercial.ITrialManager;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziBizFunctionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfLicenseInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziActionInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziVersionModel;

import java.util.List;

public interface ConfBusinessService extends MeetingComponent {

	/**
	 * Detail status codes; ConfBusinessServiceImpl treats TRIAL and ENABLED as enabled, and ranks
	 * TRIAL above ENABLED when rejecting downgrades if its priority map exists.
	 */
	int STATUS_DISABLED = 0;
	int STATUS_TRIAL = 1;
	int STATUS_ENABLED = 2;

	int STATUS_UNKNOWN = -1;

	String ORG_TYPE_NORMAL = "normal_org";

	/**
	 * 从会议创建结果同步组织功能的使用数量、提示信息
	 */
	void syncConfBusinessData(ConfCreateResult createResult);

	void loadConfBusinessData(ResultCallback<ConfParams> callback);

	int getBusinessAmount();

	/**
	 * Seats of the business amount that members joined by phone (PSTN) or SIP take up in the
	 * conference.
	 */
	int getPublishedCount();

	String getBusinessTips();

	/**
	 * 全量更新 License 信息
	 */
	void updateLicenseInfo(MoziConfLicenseInfoModel model);

	/**
	 * 初始化 BizFunctionData
	 */
	void initBizFunctions(List<MoziBizFunctionModel> functionModelList, boolean enableDetail);

	/**
	 * 判断是否已有 FunctionDetail 数据
	 */
	boolean hasFunctionDetails();

	/**
	 * 直接检测功能是否启用功能
	 */
	boolean isFunctionEnabled(String functionId);

	MoziBizFunctionModel getFunctionModel(String functionId);

	MoziFunctionDetailModel getFunctionDetail(String functionId);

	MoziActionInfoModel getActionInfo();

	MoziVersionModel getVersionModel();

	ITrialManager getTrialManager();

	void addFunctionListener(FunctionDetailListener listener);

	void removeFunctionListener(FunctionDetailListener listener);

	/**
	 * Receives the function id with old and new detail; old is null when the function had no
	 * earlier detail.
	 */
	interface FunctionDetailListener {

		void onFunctionDetailChanged(String functionId, MoziFunctionDetailModel oldModel, MoziFunctionDetailModel newModel);
	}

}
