/*
 * Scheme of the cached user profile (UserProfileExtensionObject) that UserProfileEngine hands to
 * ProfileSerializer: the profile's fields, its org employees and settings included, read and set
 * through reflection.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

public class ProfileObjectCreator extends ReflectIndexedScheme {

    public ProfileObjectCreator() {
        super(UserProfileExtensionObject.class);
    }
}
