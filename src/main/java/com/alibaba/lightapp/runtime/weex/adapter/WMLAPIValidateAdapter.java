/*
 * Supplies an API validator that marks every call as valid whatever context and strings it
 * receives, and ignores license launch notifications.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;

import taurus.ApiValidator;
import taurus.LicenseProvider;

public class WMLAPIValidateAdapter implements LicenseProvider {

    @Override
    public ApiValidator getValidator() {
        return new ApiValidator() {
            @Override
            public ValidateResult onValidate(Context context, String s, String s1, String s2, String s3) {
                ValidateResult result = new ValidateResult();
                result.valid = true;

                return result;
            }
        };
    }

    @Override
    public void onLicenseLaunch(String s, String s1) {

    }
}
