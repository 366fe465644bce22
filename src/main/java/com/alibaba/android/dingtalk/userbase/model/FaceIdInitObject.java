/*
 * Carries the result of starting a face check, a status code and a zimId. It converts that result
 * to and from FaceIdInitModel, and null maps to null in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FaceIdInitModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public final class FaceIdInitObject implements Serializable{

    /**
     * A fixed serialVersionUID keeps stored serialized instances loadable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -6908426587547990000L;

    @Expose
    public int status;

    @Expose
    public String zimId;

    public static FaceIdInitObject fromIdl(FaceIdInitModel faceIdInitModel){
        if (faceIdInitModel == null){
            return null;
        }
        FaceIdInitObject faceIdInitObject = new FaceIdInitObject();
        // The status code is unboxed into a primitive int. Its values are not interpreted anywhere
        // in this class.
        faceIdInitObject.status = LongParser.unbox( faceIdInitModel.status);
        faceIdInitObject.zimId = faceIdInitModel.zimId;
        return faceIdInitObject;

    }
    public static FaceIdInitModel toIdl(FaceIdInitObject faceIdInitObject){
        if (faceIdInitObject == null){
            return null;
        }

        FaceIdInitModel faceIdModel = new FaceIdInitModel();
        faceIdModel.status = faceIdInitObject.status;
        faceIdModel.zimId = faceIdInitObject.zimId;
        return faceIdModel;
    }

}
