/*
 * Reflection helpers for the network layer. They flatten an object into a field map and find the
 * first type argument of a generic interface or superclass. They also provide the token check that
 * the gateway parser uses to decide whether to log out on session errors.
 */
package taurus;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BeanUtil {
    private static final String TAG = "BeanUtil";
    private static final String CHECK_TOKEN_SWITCH_KEY = "1206_no_check_token_consistent";

    /**
     * A Map argument is returned as the same instance, without copying or checking key types; any
     * other object goes through toFieldMap. Failures, including a null argument, are logged and
     * give null.
     */
    public static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = null;
        try {
            if (object instanceof Map) {
                map = (Map<String, Object>) object;
            } else {
                map = toFieldMap(object);
            }
        } catch (Exception e) {
            NetLogger.error("toMap error ", e.getMessage());
        }
        return map;
    }

    /**
     * 序列化对象的所有字段
     * 不支持继承的类，只会序列化自己定义的字段
     */
    public static Map<String, Object> toFieldMap(Object object) throws Exception {
        Map<String, Object> map = new HashMap<>();
        // getDeclaredFields covers only this class's own fields, so fields from superclasses are
        // never included.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Access is opened before the static check, so static fields are made accessible too,
            // though they are skipped below.
            field.setAccessible(true);
            // 不处理static 标记的字段
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String fieldName = field.getName();
            Object fieldValue = field.get(object);
            // Null-valued fields are left out, so a field set to null has no key rather than a
            // null entry.
            if (fieldValue != null) {
                map.put(fieldName, fieldValue);
            }
        }
        return map;
    }

    /**
     * Looks only at interfaces declared directly on target, and returns the first type argument of
     * the first one whose raw type matches. For example, for class A implements Callback<String>,
     * asking for Callback gives String. Raw or inherited implementations give null.
     */
    public static Type findGenericInterfaceArgument(Class target, Type interfaceType) {
        Type[] genericInterfaces = target.getGenericInterfaces();
        if (genericInterfaces != null) {
            for (Type type : genericInterfaces) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType pType = (ParameterizedType) type;
                    if (pType.getRawType() == interfaceType) {
                        Type[] actualTypeArguments = pType.getActualTypeArguments();
                        if (actualTypeArguments != null && actualTypeArguments.length > 0) {
                            return actualTypeArguments[0];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works like the interface lookup, but for the direct superclass: for class B extends
     * Base<Integer> it returns Integer, and for a non-generic superclass it returns null.
     */
    public static Type findGenericSuperclassArgument(Class target) {
        Type type = target.getGenericSuperclass();
        if (type != null && type instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
            if (actualTypeArguments != null && actualTypeArguments.length > 0) {
                return actualTypeArguments[0];
            }
        }
        return null;
    }

    /**
     * token一致性校验：无法校验或请求token与本地token一致时返回true，调用方据此登出
     */
    public static boolean isTokenInconsistent(String requestToken) {
        // Returns true in every case except one: request and local tokens both non-empty and
        // different. The switch being on, an empty request token, a missing TokenProvider, an
        // empty local token or equal tokens all return true, and the gateway parser then logs out.
        if (ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", CHECK_TOKEN_SWITCH_KEY, "false")) {
            NetLogger.error(TAG, "CHECK_TOKEN_ENABLE is true");
            return true;
        }
        if (TextUtils.isEmpty(requestToken)) {
            NetLogger.error(TAG, "tokenNotConsistent requestToken isEmpty");
            return true;
        }
        TokenProvider tokenProvider = ServiceLocator2.getService(TokenProvider.class);
        if (tokenProvider != null) {
            String localToken = tokenProvider.getToken();
            if (TextUtils.isEmpty(localToken)) {
                NetLogger.info(TAG, "tokenNotConsistent localToken isEmpty");
                return true;
            } else {
                if (localToken.equals(requestToken)) {
                    NetLogger.error(TAG, "tokenNotConsistent localToken.equals(requestToken)");
                    return true;
                }
            }
        } else {
            NetLogger.info(TAG, "CommonAccountService is null");
            return true;
        }
        NetLogger.error(TAG, "tokenNotConsistent requestToken is empty or no equal");
        return false;
    }
}
