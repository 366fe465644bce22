/*
 * Holds a list of CodeNumberModel entries that arrive either through decode or from a JSON string,
 * and can write them back to JSON. fromJsonStr and toJsonStr hand each entry to CodeNumberModel's
 * own methods and keep every entry as a nested JSON string under the code_numbers key. As a
 * result, the output of toJsonStr can be read back by fromJsonStr.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.Decodable;
import taurus.Logger;

/**
 * 云电话--cmNumber
 *
 */
public final class CmNumberModel implements Decodable {

    public static final String TAG = "CmNumberModel";

    private static final String KEY_NUMBERS = "code_numbers";         // Key

    @FieldId(1)
    public List<CodeNumberModel> codeNumbers;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.codeNumbers = (List<CodeNumberModel>) o;
                break;
            default:
                break;
        }
    }

    /**
     * Fills this instance in place and returns it for chaining. A null or empty string, a missing
     * key or an empty array leaves codeNumbers as it was, and a parse error is logged and
     * swallowed.
     */
    public CmNumberModel fromJsonStr(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has(KEY_NUMBERS)) {
                    JSONArray jsonArray = json.getJSONArray(KEY_NUMBERS);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // A fresh list replaces any earlier one, so entries are never appended to
                        // a previous result.
                        codeNumbers = new ArrayList<>();
                        for (int i = 0 ; i < jsonArray.length() ; i++) {
                            // Each element is turned back into text, which works whether toJsonStr
                            // wrote it as a JSON string or it arrived as a nested object. An
                            // element that fails to parse still adds a CodeNumberModel whose
                            // fields stay unset, because that class logs its own parse errors.
                            Object element = jsonArray.opt(i);
                            if (element != null) {
                                CodeNumberModel codeNumber = new CodeNumberModel().fromJsonStr(element.toString());
                                codeNumbers.add(codeNumber);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }
        return this;
    }

    /**
     * Returns "{}" when codeNumbers is null or empty, since the key is only added for a non-empty
     * list. Returns null only if building the JSON throws.
     */
    public String toJsonStr() {
        try {
            JSONObject json = new JSONObject();
            if (codeNumbers != null && !codeNumbers.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (CodeNumberModel codeNumber : codeNumbers) {
                    if (codeNumber == null) {
                        continue;
                    }
                    jsonArray.put(codeNumber.toJsonStr());
                }
                json.put(KEY_NUMBERS, jsonArray);
            }
            return json.toString();
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        return null;
    }

}
