/*
 * Holds whether face identification is enabled and which type it uses. Both fields map to and from
 * FaceIdModel, and null passes through as null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FaceIdModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public final class FaceIdObject implements Serializable{

    /**
     * Kept fixed so that serialized copies stay loadable after compatible changes to the class.
     */
    private static final long serialVersionUID = -6908426587547990001L;

    @Expose
    public boolean enabled;

    @Expose
    public int type;

    public static FaceIdObject fromIdl(FaceIdModel faceIdModel){
        if (faceIdModel == null){
            return null;
        }
        FaceIdObject faceIdObject = new FaceIdObject();
        // Both values are unboxed into primitives, a boolean and an int, then stored without any
        // checks.
        faceIdObject.enabled = LongParser.unbox(faceIdModel.enabled);
        faceIdObject.type = LongParser.unbox(faceIdModel.type);
        return faceIdObject;

    }
    public static FaceIdModel toIdl(FaceIdObject faceIdObject){
        if (faceIdObject == null){
            return null;
        }

        FaceIdModel faceIdModel = new FaceIdModel();
        faceIdModel.enabled = faceIdObject.enabled;
        faceIdModel.type = faceIdObject.type;
        return faceIdModel;
    }

}
