/*
 * Declares the read and save operations of a charge record store, as ChargeBeanCache implements
 * them.
 */
package taurus;

import com.taobao.android.taopai.charge.data.TpChargeBean;

import java.util.List;

/**
 * @Description: 记录Charge（charge文件信息）的存取接口
 */
interface ChargeStore {

    List<TpChargeBean> getCharges();

    void saveCharges(List<TpChargeBean> charges);
}
