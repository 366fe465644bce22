/*
 * Callback for a charge data request: onSuccess gets the records with a namespace and version,
 * onFailure a message.
 */
package taurus;

import com.taobao.android.taopai.charge.data.TpChargeBean;

import java.util.List;

/**
 * @Description:计费数据获取回调
 */
public interface ChargeCallback {

    void onSuccess(List<TpChargeBean> chargeBeans, String namespace ,String version);

    void onFailure(String msg);

}
