/*
 * Implements the SDK's strategy interface on top of one private SharedPreferences file,
 * "emmStrategy". That file holds the raw strategy text, the user's name, phone and job number,
 * login status and strategy version. saveStrategy stores the raw text, and setStrategy later hands
 * it to StrategyResolution, applies the permission and leak policies in StrategySettings, and
 * rebuilds the sensitive-word filter. saveUserInfo stores the user fields, and initWatermark feeds
 * them to StrategyResolution and fills the shared StrategySettings.defaultWatermark from the water
 * rule, falling back to defaults. Watermark drawing and URL/app checks are passed on to EmmManager
 * and StrategyChecker.
 */
package com.jaltatix.emm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.jaltatix.emm.base.iface.IEmmStategyManager;
import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;
import com.jaltatix.emm.stategy.entity.watermark.WaterRuleAndroid;
import com.jaltatix.emm.stategy.utils.StrategyResolution;
import com.jaltatix.emm.watermark.entity.EmmWatermark;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StrategyManager implements IEmmStategyManager {

    @Override
    public void saveUserInfo(Context context ,String userName, String phoneNum, String jobNumber) {
        if (null != userName) {
            SharedPreferences preferences = context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("username", userName);
            editor.commit();
        }
        if (null != phoneNum) {
            SharedPreferences preferences = context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("lastFourPhoneNo", phoneNum);
            editor.commit();
        }
        if (null != jobNumber) {
            SharedPreferences preferences = context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("jobNumber", jobNumber);
            editor.commit();
        }
    }

    @Override
    public void cleanNativeData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public EmmWatermark getWatermark() {
        EmmLogUtils.e("EmmSDK", StrategySettings.defaultWatermark != null
                ? "StrategySettinggetWatermark no null" : "StrategySettinggetWatermark is null");
        // Returns the shared instance itself, so changes made later by initWatermark are seen by
        // anyone already holding it.
        return StrategySettings.defaultWatermark;
    }

    @Override
    public void initWatermark(Context context) {
        // Reads the three user fields back, each null if never saved, so the StrategyResolution
        // getters used below return them.
        StrategyResolution.saveUserInfo(context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE).getString("username", null),
                context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE).getString("lastFourPhoneNo", null),
                context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE).getString("jobNumber", null));
        EmmWatermark defaultWatermark = StrategySettings.defaultWatermark;
        EmmLogUtils.e("initWatermark", "StrategySettinginitWatermark start ");

        // Without a water rule, the else branch resets to the default watermark.
        if (StrategyResolution.getWaterRuleAndroid() != null) {


            WaterRuleAndroid waterRuleAndroid = StrategyResolution.getWaterRuleAndroid();

            try
            {
                // Style and content must both be present; otherwise the else branch resets to
                // defaults.
                if (waterRuleAndroid.getWatermarkStyle() != null && waterRuleAndroid.getWatermarkContent() != null)
                {
                    // A missing transparency becomes 0; the other style values are copied as they
                    // come.
                    if (waterRuleAndroid.getWatermarkStyle().getTransparency() !=null)
                        StrategySettings.defaultWatermark.setiWatermarkTransparent(waterRuleAndroid.getWatermarkStyle().getTransparency());
                    else
                        StrategySettings.defaultWatermark.setiWatermarkTransparent(0);
                    // Any exception thrown while copying these values lands in the catch below,
                    // which resets everything to the default watermark.
                    StrategySettings.defaultWatermark.setiColumnSpacing(waterRuleAndroid.getWatermarkStyle().getLeftAndRightSpacing());
                    StrategySettings.defaultWatermark.setiLineSpacing(waterRuleAndroid.getWatermarkStyle().getUpAndDownSpacing());
                    StrategySettings.defaultWatermark.setTiltAngle(waterRuleAndroid.getWatermarkStyle().getTiltAngle());
                    StrategySettings.defaultWatermark.setiFontStyle(waterRuleAndroid.getWatermarkStyle().getFontStyle());
                    StrategySettings.defaultWatermark.setiFontSize(waterRuleAndroid.getWatermarkStyle().getFontSize());
                    StrategySettings.defaultWatermark.setShowDensity(waterRuleAndroid.getWatermarkStyle().getShowDensity());
                    StrategySettings.defaultWatermark.setStrColor(waterRuleAndroid.getWatermarkStyle().getFontColor());

                    StrategySettings.defaultWatermark.setCustomCopy(waterRuleAndroid.getWatermarkContent().getCustomCopy());
                    StrategySettings.defaultWatermark.setEnableUsername(waterRuleAndroid.getWatermarkContent().getEnableUsername());
                    StrategySettings.defaultWatermark.setEnablePhoneNumber(waterRuleAndroid.getWatermarkContent().getEnablePhoneNumber());
                    StrategySettings.defaultWatermark.setEnableJobNumber(waterRuleAndroid.getWatermarkContent().getEnableJobNumber());

                    // Position and size are fixed at 0,0 with width 20 and height 10, whatever the
                    // rule says.
                    StrategySettings.defaultWatermark.setiXStart(0);
                    StrategySettings.defaultWatermark.setiYStart(0);
                    StrategySettings.defaultWatermark.setiWidth(20);
                    StrategySettings.defaultWatermark.setiHeight(10);


                    //水印显示内容


                    StringBuilder str = new StringBuilder();
                    // The user values are stored on the watermark even when their enable flags are
                    // off; the flags only decide what goes into the display text.
                    StrategySettings.defaultWatermark.setLastFourPhoneNumber(StrategyResolution.getLastPhoneNumber());
                    StrategySettings.defaultWatermark.setUsername(StrategyResolution.getUserName());
                    StrategySettings.defaultWatermark.setJobNumber(StrategyResolution.getJobNumber());
                    //显示姓名
                    if ((StrategySettings.defaultWatermark.getEnableUsername() != null) &&
                            (StrategySettings.defaultWatermark.getEnableUsername() == 1) && (StrategyResolution.getUserName() != null)) {
                        // The text is built in a fixed order: name, job number, phone, custom
                        // text. Each field is added only when its flag is exactly 1 and its value
                        // is not null.
                        str.append(StrategySettings.defaultWatermark.getUsername());
                    }
                    //显示工号
                    if ((StrategySettings.defaultWatermark.getEnableJobNumber() != null) &&
                            (StrategySettings.defaultWatermark.getEnableJobNumber() == 1) && (StrategyResolution.getJobNumber() != null)) {
                        // A space is added only after something is already in the buffer, e.g.
                        // name "Li" and job "007" give "Li 007".
                        if (str.length() > 0) {
                            str.append(" ");
                        }
                        str.append(StrategySettings.defaultWatermark.getJobNumber());
                    }
                    //显示手机尾号
                    if ((StrategySettings.defaultWatermark.getEnablePhoneNumber() != null) &&
                            (StrategySettings.defaultWatermark.getEnablePhoneNumber() == 1) && (StrategyResolution.getLastPhoneNumber() != null)) {
                        if (str.length() > 0) {
                            str.append(" ");
                        }
                        str.append(StrategySettings.defaultWatermark.getLastFourPhoneNumber());
                    }
                    // 显示自定义文字
                    if ((waterRuleAndroid.getWatermarkContent().getCustomCopy() != null) &&
                            (!waterRuleAndroid.getWatermarkContent().getCustomCopy().isEmpty())) {
                        // Custom text always gets a leading space, so "Li" plus "Secret" gives "Li
                        // Secret", while custom text alone gives " Secret".
                        str.append(" " + waterRuleAndroid.getWatermarkContent().getCustomCopy());
                    }
                    // Stored even when nothing was enabled, which leaves an empty pattern.
                    StrategySettings.defaultWatermark.setStrContentPattern(str.toString());

                }
                else
                {
                    EmmLogUtils.e("EmmSDK","StrategySettinginitWatermark getWatermarkStyle is null or getWatermarkContent is null");
                    // Used when the rule lacks a style or a content part.
                    StrategySettings.initDefaultWatermark();
                }
            }catch(Exception e)
            {
                //异常 都使用默认水印配置
                StrategySettings.initDefaultWatermark();
                // Logs the raw strategy text so a bad rule can be traced.
                if (null != StrategyResolution.mContent) {
                    EmmLogUtils.e("EmmSDK", "StrategySettingException initWatermark Strategy content : " + StrategyResolution.mContent);
                }
                EmmLogUtils.e("EmmSDK", "StrategySetting Exception initWatermark " + e.getMessage());
                e.printStackTrace();
            }

        } else {
            EmmLogUtils.e("EmmSDK", "StrategySettinginitWatermark getWaterRuleAndroid is null");
            StrategySettings.initDefaultWatermark();
        }
     }

    @Override
    public void setStrategy(Context context) {

        // Reads the text stored by saveStrategy, or null if nothing was saved, and passes it on
        // unchanged before any policy is applied.
        StrategyResolution.saveAllStrategy(context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE).getString("allStrategy", null));

        //配置各种权限的状态
        StrategySettings.applyPermissionPolicy();
        //防泄密管控的配置
        StrategySettings.applyLeakPolicy();
        //敏感词
        Set<String> set_String = null;
        // Copies the words into a new HashSet, so duplicates collapse. With no words an empty set
        // is still installed, which clears any earlier words. Both paths go through EmmSDK's
        // manager, not this instance directly.
        if (StrategyResolution.getSensitiveWords() != null && StrategyResolution.getSensitiveWords().size() > 0) {
            set_String = new HashSet<>(StrategyResolution.getSensitiveWords());

            EmmSDK.getStategyManager().initSensitiveWordSet(set_String);
        } else {
            set_String = new HashSet<>();
            EmmSDK.getStategyManager().initSensitiveWordSet(set_String);
        }

    }



    @Override
    public void setSecurityExtension() {

        //配置各种权限的状态
        StrategySettings.applyPermissionPolicy();
        //防泄密管控的配置
        StrategySettings.applyLeakPolicy();

    }

    @Override
    public void initWaterMarkSetting(Map<String, String> settings) {
    }


    @Override
    public void saveStrategy(Context context, String responsedata) {
        // Stores the raw text only; nothing is parsed until setStrategy runs.
        android.content.SharedPreferences.Editor Mlogin = context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE)
                .edit();
        Mlogin.putString("allStrategy", responsedata);
        Mlogin.commit();
    }

    @Override
    public String getLoginStatus(Context context) {
        // Null until setLoginStatus has been called, or after cleanNativeData.
        return context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE).getString("loginStatus", null);
    }

    @Override
    public void setLoginStatus(Context context, String value) {
        android.content.SharedPreferences.Editor Mlogin = context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE)
                .edit();
        Mlogin.putString("loginStatus", value);
        Mlogin.commit();
    }

    @Override
    public void setStrategyVersion(Context context, String strategyVersion) {
        // Stored next to the strategy text, so cleanNativeData clears it too.
        android.content.SharedPreferences.Editor Mlogin = context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE)
                .edit();
        Mlogin.putString("strategyVersion", strategyVersion);
        Mlogin.commit();
    }

    @Override
    public String getStrategyVersion(Context context) {
        return context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE).getString("strategyVersion", null);
    }

    @Override
    public String getEmployeeCode(Context context) {
        // No method in this class writes "employeeCode", so this returns null unless the key is
        // written elsewhere.
        return context.getSharedPreferences("emmStrategy", context.MODE_PRIVATE).getString("employeeCode", null);
    }

    //水印接口

    @Override
    public void createWaterMark(Activity activity, EmmWatermark watermark) {
        // Drawing is delegated to the watermarkManager of the EmmManager singleton; this overload
        // covers a whole activity.
        EmmManager.getInstance()
                .watermarkManager
                .createWatermark(activity,
                        watermark);
    }

    @Override
    public void createWaterMark(Activity activity, View view, EmmWatermark watermark) {
        // Same delegation, but limited to the given view.
        EmmManager.getInstance()
                .watermarkManager
                .createWatermark(activity,
                        view,
                        watermark);
    }

    @Override
    public void initSensitiveWordSet(Set<String> sensitiveWordSet) {
        // The trie and the word set are both rebuilt while holding this lock.
        synchronized (SensitiveWordFilter.class) {

            // Fresh containers replace the old ones rather than merging, so earlier words are
            // dropped; a null argument throws here at size().
            SensitiveWordFilter.sensitiveWordTrie = new HashMap<>(sensitiveWordSet.size());
            // This copy is what containsSensitiveWord scans; the trie is not used for matching.
            SensitiveWordFilter.sensitiveWords = new HashSet<>(sensitiveWordSet);

            for (String sensitiveWord : sensitiveWordSet) {

                // Each character is a Character key pointing to a child map, and every node
                // carries an "isEnd" flag. For example, "ab" and "ac" give root{a:{isEnd:0,
                // b:{isEnd:1}, c:{isEnd:1}}}.
                Map nowMap = SensitiveWordFilter.sensitiveWordTrie;
                for (int i = 0; i < sensitiveWord.length(); i++) {
                    // 转换成char型
                    char keyChar = sensitiveWord.charAt(i);
                    // 获取
                    Object wordMap = nowMap.get(keyChar);
                    // 如果存在该key，直接赋值,否则新建一个HashMap，存入集合
                    if (wordMap != null) {
                        // A shared prefix reuses the existing node; adding "a" after "ab" just
                        // sets the existing 'a' node's isEnd to "1".
                        nowMap = (Map) wordMap;
                    } else {
                        // 不存在则，则构建一个新的HashMap，并迭代
                        HashMap<String, String> tempMap = new HashMap<>();
                        // tempMap is typed String to String, but children are added through the
                        // raw Map reference, so it also holds Character-to-Map entries; char keys
                        // cannot clash with the "isEnd" string key.
                        tempMap.put("isEnd", "0");
                        // 新的Map迭代
                        nowMap.put(keyChar, tempMap);
                        nowMap = tempMap;
                    }
                    // 最后一个进行设置值
                    if (i == sensitiveWord.length() - 1) {
                        // 最后一个
                        nowMap.put("isEnd", "1");
                    }
                }
            }

        }

    }

    @Override
    public boolean matchSensitiveWords(String message) {
        // Matches by substring over the word set, not by walking the trie.
        return SensitiveWordFilter.containsSensitiveWord(message);
    }

    @Override
    public boolean containsEffectPage(String url) {
        // Passed on to StrategyChecker, which decides whether the URL counts as an effective page.
        return StrategyChecker.isInEffectPage(url);
    }

    @Override
    public boolean containsWebId(String webId) {
        // Passed on to StrategyChecker's custom effective-app check.
        return StrategyChecker.isInCustomEffectiveApp(webId);
    }
}
