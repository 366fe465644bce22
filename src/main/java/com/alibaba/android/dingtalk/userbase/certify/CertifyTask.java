/*
 * One identity certification run bound to an activity: it lists the steps still to do, runs the
 * biometric check, takes an ID photo in a given mode (the Bundle result carries key_certify_url,
 * key_certify_code, key_certify_name, key_certify_err_code, key_certify_err_msg), submits name and
 * ID code, and is finished when its host goes away.
 */
package com.alibaba.android.dingtalk.userbase.certify;

import android.os.Bundle;

import com.alibaba.wukong.Callback;

import java.util.List;

public interface CertifyTask {

    void fetchSteps(Callback<List<Integer>> callback);

    void startBiometric(Callback<Void> callback);

    void takePhoto(TakeMode takeMode, Callback<Bundle> callback);

    void submit(String name, String code, Callback<Integer> callback);

    void finish();

    /**
     * Which photo to take; the light app passes its type 0..2, 1 (the ID card front) by default.
     */
    enum TakeMode {
        Face(0), Front(1), Back(2);

        private final int value;

        TakeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static TakeMode fromValue(int value) {
            for (TakeMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return Front;
        }
    }
}
