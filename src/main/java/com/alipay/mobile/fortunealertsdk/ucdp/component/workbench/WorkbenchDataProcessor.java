/*
 * Converts incoming alert card models into the workbench view model by taking the converted data
 * already attached to the model.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.workbench;

import com.alipay.mobile.fortunealertsdk.containermix.mix.birdnest.LSBNCardModel;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.alipay.mobile.fortunealertsdk.ucdp.log.LogUtil;
import com.alipay.mobile.fortunealertsdk.ucdp.model.FinWorkBenchModel;

import taurus.BaseDataProcessor;
import taurus.Card;

/**
 * FIN工作台数据处理器
 */
public final class WorkbenchDataProcessor extends BaseDataProcessor {

	public WorkbenchDataProcessor(Card card) {
		super(card);
	}

    @Override
    public Object convertToBean(Object from) {
        return extractWorkbenchModel((AlertCardModel) from);
    }

    /**
     * Returns the model only when the input is an LSBNCardModel whose convertData is a
     * FinWorkBenchModel. A null input or any other type gives null, which the template counts as
     * zero items. An exception is logged at both error and info level and also gives null.
     */
    private static FinWorkBenchModel extractWorkbenchModel(AlertCardModel cardModel){
        FinWorkBenchModel workBenchModel = null;
        try {
            if (cardModel instanceof LSBNCardModel) {
                LSBNCardModel lsbnCardModel = (LSBNCardModel)cardModel;
                if(lsbnCardModel.convertData instanceof FinWorkBenchModel){
                    workBenchModel = (FinWorkBenchModel) lsbnCardModel.convertData;
                }
            }
        } catch (Exception e) {
            LogUtil.error("WorkBenchDataProcessor", "解析workBench的json数据异常：" + e.toString());
            LogUtil.info("WorkBenchDataProcessor", "解析workBench的json数据异常：" + e.toString());
        }

        return workBenchModel;
    }
}
