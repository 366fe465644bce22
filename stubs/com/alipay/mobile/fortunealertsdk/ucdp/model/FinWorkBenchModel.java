/*
 * Stand-in for FinWorkBenchModel of the Alipay fortune-alert card SDK (outside code that no registry serves):
 * the workbench card's view model, carried as the pre-converted data of an LSBNCardModel.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.model;

import com.alipay.mobile.fortunealertsdk.containermix.data.convert.BnConvertData;

import java.util.List;

public class FinWorkBenchModel extends BnConvertData {
    public String cardTitle;
    public List contentList;
}
