/*
 * Contract for conference interpretation. processLanguage loads the language list and, for members
 * who can manage it, the translator list. Both selections report through Callback3, and the volume
 * methods act on a stream obtained from the session.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;

import java.util.List;

/**
 * <p>Description:语言翻译功能</p>
 */
public interface LanguageService extends MeetingComponent {

    /**
     * si is read from the session's stats store and translator from a member's remote extension;
     * language names the array inside either JSON string.
     */
    String KEY_SI = "si";
    String KEY_TRANSLATOR = "translator";
    String KEY_LANGUAGE = "language";

    void processLanguage();

    boolean isLanguageProcessed();

    boolean isTranslatorReady();

    List<LanguageItem> getTranslateList();

    boolean canManageLanguage(ConfMember mSelf);

    LanguageItem getSelectedTranslate();

    void selectTranslate(LanguageItem translateObject, Callback3 callback3);

    List<LanguageItem> getLanguageList();

    LanguageItem getSelectedLanguage();

    void selectLanguage(LanguageItem languageObject, Callback3 callback3);

    boolean setMainVolume(float volume);

    float getMainVolume();
}
