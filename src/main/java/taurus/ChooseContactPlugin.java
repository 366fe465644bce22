/*
 * Adds four short JS API names to the base list. process sends complexPicker, chooseContact and
 * chooseContactWithComplexPicker to chooseContact and chooseDepartments to chooseDepartmentsJsApi.
 * An empty name returns false, and any other name goes to the base service.
 */
package taurus;

import android.text.TextUtils;

import java.util.List;

public class ChooseContactPlugin extends ChooseContactService {
    private final static String API_COMPLEX_PICKER = "complexPicker";
    private final static String API_CHOOSE_CONTACT = "chooseContact";
    private final static String API_CHOOSE_CONTACT_WITH_COMPLEX_PICKER = "chooseContactWithComplexPicker";
    private final static String API_CHOOSE_DEPARTMENTS = "chooseDepartments";

    @Override
    public List<String> getApiNameList() {
        // The four names are appended to the list the base class returns, after its own entries.
        List<String> apiNameList = super.getApiNameList();
        apiNameList.add(API_COMPLEX_PICKER);
        apiNameList.add(API_CHOOSE_CONTACT);
        apiNameList.add(API_CHOOSE_CONTACT_WITH_COMPLEX_PICKER);
        apiNameList.add(API_CHOOSE_DEPARTMENTS);
        return apiNameList;
    }

    @Override
    public boolean process(String type, ApiRequest2 apiRequest, JsApiCallback2 jsApiCallback) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        switch (type) {
            // These three names fall through to the same contact picker flow.
            case API_COMPLEX_PICKER:
            case API_CHOOSE_CONTACT:
            case API_CHOOSE_CONTACT_WITH_COMPLEX_PICKER:
                return chooseContact(apiRequest, jsApiCallback);
            case API_CHOOSE_DEPARTMENTS:
                return chooseDepartmentsJsApi(apiRequest, jsApiCallback);
            default:
                return super.process(type, apiRequest, jsApiCallback);
        }
    }
}
