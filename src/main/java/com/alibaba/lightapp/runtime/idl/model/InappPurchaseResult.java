/*
 * Holds a purchase result: an order id and four amounts, each assigned by decode from its field
 * number.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 支付结果
 */
public class InappPurchaseResult implements Decodable {

    /**
     * 支付流水号
     */
    @FieldId(1)
    public String bizOrderId;

    /**
     * 订单金额
     */
    @FieldId(2)
    public Double totalFee;

    /**
     * 用户实际支付金额
     */
    @FieldId(3)
    public Double totalActualPayFee;

    /**
     * 用户实际享受优惠金额
     */
    @FieldId(4)
    public Double totalActualPromFee;

    /**
     * 订单已退款金额
     */
    @FieldId(5)
    public Double refundFee;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                bizOrderId = (String)value;
                break;

            // The amounts are Doubles, so arithmetic on them carries binary floating-point
            // rounding; for example, 0.1 plus 0.2 gives 0.30000000000000004.
            case 2:
                totalFee = (Double) value;
                break;

            case 3:
                totalActualPayFee = (Double) value;
                break;

            case 4:
                totalActualPromFee = (Double) value;
                break;

            case 5:
                refundFee = (Double) value;
                break;

            // Unknown field numbers fall into this branch and are dropped.
            default:
                break;
        }
    }
}
