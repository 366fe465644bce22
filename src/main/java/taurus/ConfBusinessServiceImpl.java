/*
 * Keeps per-conference business data: usage amount and tips, function switch models, function
 * details with status and limit, action and version info, and an optional trial manager. attach
 * must run first, since it creates every collection and reads the gray switches that decide
 * whether the priority map and trial manager exist. Details arrive in full from a
 * listFunctionDetails RPC or piecemeal through versioned license updates, which reject status and
 * limit downgrades and notify listeners. Model and detail reads assert the main thread, and
 * getFunctionModel expects initBizFunctions to have run.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.commercial.ITrialManager;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziBizFunctionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfLicenseInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryAmountModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryAmountResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziActionInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListFunctionDetailsModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListFunctionDetailsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziVersionModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfFunctionService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class ConfBusinessServiceImpl extends BaseService implements ConfBusinessService {

	private static final String LOG_TAG = "ConfBusinessServiceImpl";
	private static final int INVALID_VALUE = -1;
	private IConfSession confSession;
	private SparseIntArray priorityMap;
	/**
	 * Highest accepted license version; null until the first valid update, and later updates must
	 * be strictly greater.
	 */
	private Long licenseVersion = null;

	/**
	 * One shared instance, updated in place and handed to callbacks; index holds the amount and
	 * name holds the tips.
	 */
	private ConfParams businessData;
	private Map<String, MoziBizFunctionModel> functionModels;
	private Map<String, MoziFunctionDetailModel> functionDetails;
	private MoziActionInfoModel actionInfo;
	private MoziVersionModel versionModel;

	private List<FunctionDetailListener> listeners;

	/**
	 * Set by initBizFunctions, even for a null list, and checked by getFunctionModel.
	 */
	private boolean dataReady;

	private TrialManagerImpl trialManager;

	@Override
	public void attach(Context context, IConfSession session) {
		super.attach(context, session);
		this.confSession = session;

		businessData = new ConfParams();
		functionModels = new HashMap<>();
		functionDetails = new HashMap<>();
		// Copy-on-write, so dispatch iterates a snapshot and listeners may add or remove
		// themselves during a callback.
		listeners = new CopyOnWriteArrayList<>();

		// Only built under the privilege gray switch; it swaps the ranks of ENABLED and TRIAL so
		// TRIAL counts as higher, and statuses without an entry rank as their own value.
		if (GrayFeatures.isPrivilegeInfoUpdateEnabled(session)) {
			priorityMap = new SparseIntArray();
			priorityMap.put(STATUS_ENABLED, STATUS_TRIAL);
			priorityMap.put(STATUS_TRIAL, STATUS_ENABLED);
		}

		if (confSession.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_BIZ_FUNCTION_TRIAL_CONTROL)) {
			trialManager = new TrialManagerImpl(session);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (trialManager != null) {
			// On destroy the trial manager re-sends all trial states.
			trialManager.resendAllStates();
		}
	}

	@Override
	public int getBusinessAmount() {
		return businessData.getIndex();
	}

	@Override
	public int getPublishedCount() {
		if (confSession == null) {
			return 0;
		}
		int count = 0;
		List<ConfMember> members = confSession.filterMembers(null);
		if (members != null) {
			for (ConfMember member : members) {
				if (member != null && (member.isConfPstnUser() || member.isSipUser())) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public String getBusinessTips() {
		return businessData.getName();
	}

	@Override
	public void syncConfBusinessData(ConfCreateResult confCreateResult) {
		if (confCreateResult == null) {
			return;
		}
		// A create result fills only amount and tips; the enabled flag keeps its value.
		businessData.setIndex(ConvertUtil2.toInt(confCreateResult.amount));
		businessData.setName(confCreateResult.amountTips);
		DebugLog.logDebug(LOG_TAG, StringHelper.concat("syncConfBusinessData: ",
				String.valueOf(businessData.getIndex())));
	}

	@Override
	public void loadConfBusinessData(ResultCallback<ConfParams> callback) {
		DebugLog.logDebug(LOG_TAG, "rpcLoadConfBusinessData");
		// With no app service bean registered, the callback gets a failure on the main thread.
		MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
		if (appService == null) {
			CallbackUtils.callOnMain(callback, CallResult.ofMessages("no app service"));
			return;
		}

		MoziQueryAmountModel queryAmountModel = new MoziQueryAmountModel();
		if (confSession != null) {
			// The request carries the session's local user id as conference id; without a session
			// it stays unset.
			queryAmountModel.conferenceId = confSession.getLocalUserId();
		}

		appService.queryAmount(queryAmountModel, new RpcCallback<MoziQueryAmountResultModel>() {
			@Override
			public void onResult(MoziQueryAmountResultModel resultModel) {
				if (resultModel == null) {
					CallbackUtils.callOnMain(callback, CallResult.ofMessages("resultModel is null"));
					return;
				}
				// businessData is updated before the callback sees it, so getBusinessAmount
				// reflects the latest success.
				businessData.setEnabled(ConvertUtil2.toBoolean(resultModel.isBusinessOrgMember));
				businessData.setIndex(ConvertUtil2.toInt(resultModel.amount));
				businessData.setName(resultModel.amountTips);

				DebugLog.logDebug(LOG_TAG, StringHelper.concat("rpcLoadConfBusinessData success: ",
						String.valueOf(businessData.getIndex())));
				CallbackUtils.callOnMain(callback, businessData);
			}

			@Override
			public void onFailure(String code, String message, Throwable e) {
				CallResult failure = CallResult.ofMessages(code, message);
				DebugLog.logDebug(LOG_TAG, StringHelper.concat("rpcLoadConfBusinessData failed: ",
						CallResult.toText(failure)));
				CallbackUtils.callOnMain(callback, failure);
			}
		});
	}

	@Override
	public void updateLicenseInfo(MoziConfLicenseInfoModel licenseInfo) {
		// Null or negative versions are dropped. With a stored version of 5, an incoming 5 is
		// ignored as stale and 6 is accepted.
		if (licenseInfo.version == null || licenseInfo.version < 0) {
			DebugLog.logDebug(LOG_TAG, "updateLicenseInfo version is invalid");
			return;
		}
		if (licenseVersion != null && licenseInfo.version <= licenseVersion) {
			DebugLog.logDebug(LOG_TAG, "updateLicenseInfo ignore old version, current version is "
					+ licenseVersion);
			// ignore
			return;
		}
		// The version is recorded before details are merged, so items rejected below are not
		// retried by a resend of the same version.
		licenseVersion = licenseInfo.version;
		this.actionInfo = licenseInfo.actionInfo;
		this.versionModel = licenseInfo.versionModel;
		// Action and version info are replaced outright, while details are merged per function,
		// then the license map goes to the session.
		updateFunctionDetails(licenseInfo.functionDetailList);
		ConfSessionUtil.setLicenseMap(confSession, licenseInfo.licenseMap);
	}

	private void updateFunctionDetails(List<MoziFunctionDetailModel> list) {
		if (list == null) {
			DebugLog.logDebug(LOG_TAG, "updateFunctionDetails function list is null");
			return;
		}
		for (MoziFunctionDetailModel updateItem : list) {
			if (updateItem == null) {
				continue;
			}
			String functionId = updateItem.functionId;
			if (TextUtils.isEmpty(functionId)) {
				continue;
			}
			MoziFunctionDetailModel oldItem = functionDetails.get(functionId);
			// A function seen for the first time is stored without any downgrade check and
			// reported with a null old item.
			if (oldItem == null) {
				DebugLog.logDebug(LOG_TAG, "updateFunctionDetails id=" + updateItem.functionId +
						" status=" + updateItem.status + " limit=" + updateItem.limit);
				functionDetails.put(functionId, updateItem);
				notifyIfChanged(functionId, null, updateItem);
				continue;
			}

			// The status check is skipped when either side has no status.
			if (oldItem.status == null || updateItem.status == null) {
				// nothing;
			} else if (isDowngrade(updateItem.status, oldItem.status)) {
				// A downgrade drops this item entirely, keeping the old detail and its limit.
				RuntimeChecks.reportUnreachable("privilege status downgrade");
				DebugLog.logDebug(LOG_TAG, "updateFunctionDetails " + functionId +
						" status downgrade from " + oldItem.status + " to " + updateItem.status);
				continue;
			} else {
				// A status change that passes the check resets that function's trial; this runs
				// before the limit check, so it happens even when the limit then rejects the item.
				if (trialManager != null && !updateItem.status.equals(oldItem.status)) {
					trialManager.stopTrial(functionId);
				}
			}

			// Limits are strings converted to long; an incoming -1 skips the check. Old 10 with
			// new 5 is rejected, old 10 with new 20 is stored.
			long oldLimit = ConvertUtil2.toLong(oldItem.limit);
			long newLimit = ConvertUtil2.toLong(updateItem.limit);
			if (newLimit == INVALID_VALUE) {
				// nothing;
			} else if (oldLimit > newLimit) {
				RuntimeChecks.reportUnreachable("privilege limit downgrade");
				DebugLog.logDebug(LOG_TAG, "updateFunctionDetails " + functionId +
						" limit downgrade from " + oldLimit + " to " + newLimit);
				continue;
			}
			DebugLog.logDebug(LOG_TAG, "updateFunctionDetails id=" + updateItem.functionId +
					" status=" + updateItem.status + " limit=" + updateItem.limit);
			functionDetails.put(functionId, updateItem);
			notifyIfChanged(functionId, oldItem, updateItem);
		}
	}

	/**
	 * With the map, old TRIAL ranks 2 and new ENABLED ranks 1, so 1 < 2 is a downgrade; old
	 * DISABLED ranks 0 and new TRIAL ranks 2, an upgrade.
	 */
	private boolean isDowngrade(int newStatus, int oldStatus) {
		return priorityMap.get(newStatus, newStatus) < priorityMap.get(oldStatus, oldStatus);
	}

	/**
	 * 判断功能权益对象是否变更，主要看status和limit
	 */
	private void notifyIfChanged(String functionId,
								 MoziFunctionDetailModel oldItem, MoziFunctionDetailModel newItem) {
		// Objects.equals treats two nulls as equal, so null fields on both sides count as
		// unchanged; changes in other fields never notify.
		Integer oldStatus = oldItem == null ? null : oldItem.status;
		Integer newStatus = newItem != null ? newItem.status : null;
		String oldLimit = oldItem == null ? null : oldItem.limit;
		String newLimit = newItem != null ? newItem.limit : null;
		if (!Objects.equals(oldStatus, newStatus) ||
				!Objects.equals(oldLimit, newLimit)) {
			dispatchFunctionDetailChange(functionId, oldItem, newItem);
		}
	}

	@Override
	public void initBizFunctions(List<MoziBizFunctionModel> modelList, boolean initDetail) {
		DebugLog.logDebug(LOG_TAG, "initBizFunctionData initDetails=" + initDetail);
		RuntimeChecks.assertMainThreadWithMessage("ConfBusinessServiceImpl#setFunctionData");
		// Set before the null check, so a null list still leaves the service ready with no models;
		// all previous models are discarded.
		dataReady = true;
		functionModels.clear();
		if (modelList == null) {
			DebugLog.logDebug("ConfBusinessServiceImpl#setFunctionData", "Null functions data.");
			return;
		}
		for (MoziBizFunctionModel model : modelList) {
			if (model == null) {
				continue;
			}
			DebugLog.logDebug(LOG_TAG, "initBizFunctionData key=" + model.functionKey +
					" enabled=" + model.enable);
			// Keyed by functionKey; a later duplicate key overwrites an earlier one.
			functionModels.put(model.functionKey, model);
		}
		if (initDetail) {
			loadFunctionDetails();
		}
	}

	@Override
	public boolean hasFunctionDetails() {
		return !functionDetails.isEmpty();
	}

	private void loadFunctionDetails() {
		// Cleared before the request, so hasFunctionDetails is false until the RPC succeeds and
		// stays false on failure.
		functionDetails.clear();
		MoziConfFunctionService fs = ServiceFactory.get(MoziConfFunctionService.class);
		if (fs == null) {
			DebugLog.logDebug(LOG_TAG, "initBizFunctionConfig service is null");
			return;
		}
		MoziListFunctionDetailsModel request = new MoziListFunctionDetailsModel();
		request.conferenceId = confSession.getLocalUserId();
		request.requestId = UUID.randomUUID().toString();
		fs.listFunctionDetails(request, new RpcCallback<MoziListFunctionDetailsResultModel>() {
			@Override
			public void onResult(MoziListFunctionDetailsResultModel result) {
				DebugLog.logDebug(LOG_TAG, "initBizFunctionConfig listFunctionDetails success");
				// Unlike updateLicenseInfo, a full load stores each detail with no version or
				// downgrade check and notifies no listener.
				actionInfo = result.actionInfo;
				versionModel = result.versionModel;
				List<MoziFunctionDetailModel> list = result.functionDetailList;
				if (list == null || list.isEmpty()) {
					DebugLog.logDebug(LOG_TAG, "initBizFunctionConfig listFunctionDetails function list is null or empty");
					return;
				}
				for (MoziFunctionDetailModel model : list) {
					functionDetails.put(model.functionId, model);
					DebugLog.logDebug(LOG_TAG, "onLoadSuccess id=" + model.functionId +
							" status=" + model.status + " limit=" + model.limit);
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMsg, Throwable exception) {
				DebugLog.logDebug(LOG_TAG, "initBizFunctionConfig listFunctionDetails failure" +
						" code=" + errorCode + " reason=" + errorMsg);
			}
		});
	}

	@Override
	public boolean isFunctionEnabled(String functionId) {
		MoziFunctionDetailModel detail = getFunctionDetail(functionId);
		if (detail != null) {
			// A detail, when present, decides: status 1 or 2 means enabled.
			return detail.status == STATUS_TRIAL || detail.status == STATUS_ENABLED;
		}

		MoziBizFunctionModel model = getFunctionModel(functionId);
		// Without a detail, a function with no model counts as enabled; otherwise the model's
		// enable flag decides.
		return model == null || ConvertUtil2.toBoolean(model.enable);
	}

	@Override
	public MoziBizFunctionModel getFunctionModel(String functionId) {
		RuntimeChecks.assertMainThreadWithMessage("ConfBusinessServiceImpl#getFunctionModel");
		// Reports through the gray policy when initBizFunctions has not run; a blank id is
		// reported too and yields null.
		RuntimeChecks.requireWithGrayPolicy(dataReady,
				"ConfBusinessServiceImpl#getFunctionModel: Data is unavailable now.");
		if (StringHelper.isBlank(functionId)) {
			RuntimeChecks.requireWithGrayPolicy(false,
					"ConfBusinessServiceImpl#getFunctionModel: Invalid argument.");
			return null;
		}
		return functionModels.get(functionId);
	}

	@Override
	public MoziFunctionDetailModel getFunctionDetail(String functionId) {
		RuntimeChecks.assertMainThreadWithMessage("ConfBusinessServiceImplgetFunctionDetailModel");
		// Unlike getFunctionModel, there is no dataReady check and a blank id returns null
		// silently.
		if (StringHelper.isBlank(functionId)) {
			return null;
		}
		return functionDetails.get(functionId);
	}

	@Override
	public MoziActionInfoModel getActionInfo() {
		return actionInfo;
	}

	@Override
	public MoziVersionModel getVersionModel() {
		return versionModel;
	}

	@Override
	public ITrialManager getTrialManager() {
		return trialManager;
	}

	@Override
	public void addFunctionListener(FunctionDetailListener listener) {
		// Null and duplicate listeners are ignored, so each listener gets one call per change.
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	@Override
	public void removeFunctionListener(FunctionDetailListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	private void dispatchFunctionDetailChange(String functionId,
											  MoziFunctionDetailModel oldItem, MoziFunctionDetailModel newItem) {
		// Listeners run synchronously on the caller's thread, in registration order.
		for (FunctionDetailListener listener : listeners) {
			listener.onFunctionDetailChanged(functionId, oldItem, newItem);
		}
	}
}
