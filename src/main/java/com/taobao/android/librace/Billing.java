/*
 * Static helpers that connect the engine to the charge reporting library. BillSetParam hands the
 * business line and scene to TaopaiConfig, and BillReportArgs builds a TpChargeBean from a type,
 * an optional extra and named arguments, then reports it through ChargeDataInitializer.
 */
package com.taobao.android.librace;

import android.content.Context;

import com.taobao.android.taopai.charge.data.TpChargeBean;

import java.util.HashMap;

import taurus.ChargeDataInitializer;
import taurus.TaopaiConfig;

public class Billing {

    public static void BillSetParam(Context context, String bizLine ,String bizScene){
        TaopaiConfig.init(context,bizLine,bizScene);
    }

    public static void BillReportArgs(String type, String extra, HashMap<String,String> args){
        TpChargeBean.Builder builder = new TpChargeBean.Builder();
        builder.setType(type);
        // An empty extra is left unset on the builder; a null extra throws NullPointerException
        // here.
        if(extra.length() > 0){
            builder.setExtra(extra);
        }
        // Only contentType, compositeAmount and toolCount are copied to the bean; any other key is
        // ignored.
        for (HashMap.Entry<String, String> entry : args.entrySet()) {
            if(entry.getKey().equals("contentType")){
                builder.setContentType(entry.getValue());
            }else if(entry.getKey().equals("compositeAmount")){
                builder.setCompositeAmount(entry.getValue());
            }else if(entry.getKey().equals("toolCount")){
                builder.setToolCount(entry.getValue());
            }
        }
        TpChargeBean bean = builder.build();
        ChargeDataInitializer.getInstance().report(bean);
    }
}
