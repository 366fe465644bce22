/*
 * Lets the user pick their own speaking language and a subtitle language, then hands both names to
 * a SubtitleSetListener when confirmed. onViewCreated reads the current choices from the
 * activity-scoped MeetingViewModel, turns them into integer indices and checks the matching radio
 * buttons. The check listeners then keep those indices current and mirror each subtitle choice
 * between the portrait and landscape groups. applyDialogLayout runs in onStart, after the views
 * are bound, and sets the window shape and the visible subtitle group by orientation. On confirm,
 * languageName turns both indices back into the strings the view model uses.
 */
package com.jalrovik.uisdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.view.MultiLineRadioGroup;
import com.jalrovik.uisdk.viewmodel.MeetingViewModel;

import java.util.Locale;
import java.util.logging.Logger;

import taurus.DensityUtil3;
import taurus.StringUtil;

public class SubtitleSetDialog extends DialogFragment {
    private static final String TAG = "SubtitleSetDialog";
    private final Logger logger = Logger.getLogger(TAG);
    private RadioGroup myLanguageGroup;
    private RadioGroup subtitleGroup;
    private MultiLineRadioGroup landscapeSubtitleGroup;
    private TextView cancelView;
    private TextView sureView;
    private RadioButton englishRadio;
    private View rootView;
    private MeetingViewModel viewModel;
    /**
     * Must be set through setListener before either button is clicked, because both click handlers
     * call it directly.
     */
    private SubtitleSetListener listener;
    //1: 中文；2英文 ...
    private int myLanguageIndex;
    // 0：无；1;中文；2：英文；3：双语；
    private int subtitleIndex;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDialogLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed to the hosting activity's ViewModelStore, so this dialog gets the same
        // MeetingViewModel instance as other users of that store; the cast requires the activity
        // to be a ViewModelStoreOwner.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity(), new ViewModelProvider.NewInstanceFactory()).get(MeetingViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        //初始化
        String language = viewModel.getSubtitleLanguage();
        //未保存语言时使用系统语言
        if (StringUtil.isEmpty(language)) {
            Locale locale = Locale.getDefault();
            // Example: a default locale of zh_CN or zh_TW has a string containing "zh" and gives
            // index 1, while en_US gives index 2.
            if (locale.toString().contains("zh") || locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
                myLanguageIndex = 1;
            } else {
                myLanguageIndex = 2;
            }
        } else {
            // Any saved value other than "English" is treated as Chinese, index 1.
            if ("English".equals(language)) {
                myLanguageIndex = 2;
            } else {
                myLanguageIndex = 1;
            }
        }
        String selectSubtitle = viewModel.getSubtitleLanguageName();
        // This is the inverse of languageName: "DOUBLE" gives 3, and null or unknown strings,
        // including "NO_LANGUAGE", fall to 0.
        if ("Chinese".equals(selectSubtitle)) {
            subtitleIndex = 1;
        } else if ("English".equals(selectSubtitle)) {
            subtitleIndex = 2;
        } else if ("DOUBLE".equals(selectSubtitle)) {
            subtitleIndex = 3;
        } else {
            subtitleIndex = 0;
        }

        // Runs after the indices are set and before the listeners are attached, so restoring the
        // checked state does not go through the handlers.
        restoreSelection();

        myLanguageGroup.setOnCheckedChangeListener((group, checkedId) -> onMyLanguageChecked(group, checkedId));
        subtitleGroup.setOnCheckedChangeListener((group, checkedId) -> onSubtitleLanguageChecked(group, checkedId));
        landscapeSubtitleGroup.setOnCheckedChangeListener((group, checkedId) -> onLandscapeSubtitleChecked(group, checkedId));
        cancelView.setOnClickListener(v -> onCancelClick(v));
        sureView.setOnClickListener(v -> onSureClick(v));

    }

    private void onMyLanguageChecked(RadioGroup group, int checkedId) {
        RadioButton checkedRadioButton = group.findViewById(checkedId);
        if (checkedRadioButton == null) return;

        // Stores the button's position among the group's children, the same index restoreSelection
        // passes to getChildAt; for example, position 2 becomes "English" in languageName.
        myLanguageIndex = group.indexOfChild(group.findViewById(checkedId));
        checkedRadioButton.setChecked(true);

    }

    private void onSubtitleLanguageChecked(RadioGroup group, int checkedId) {
        RadioButton checkedRadioButton = group.findViewById(checkedId);
        if (checkedRadioButton == null) return;

        // In the portrait group the index is the child position. The landscape group is then
        // synced by looking up the button whose id equals that index, so the landscape buttons
        // need ids 0 to 3.
        subtitleIndex = group.indexOfChild(checkedRadioButton);
        checkedRadioButton.setChecked(true);

        RadioButton checkedRadioButton2 = landscapeSubtitleGroup.findViewById(subtitleIndex);
        // clearChecked fires the landscape listener with id -1, which findViewById cannot match,
        // so that handler returns at its null check. Checking the matching button then runs
        // onLandscapeSubtitleChecked, which checks a portrait button that is already checked, so
        // no further event fires.
        landscapeSubtitleGroup.clearChecked();
        checkedRadioButton2.setChecked(true);
    }

    private void onLandscapeSubtitleChecked(RadioGroup group, int checkedId) {
        RadioButton checkedRadioButton = group.findViewById(checkedId);
        if (checkedRadioButton == null) return;

        // In the landscape group the view id itself is the subtitle index, for example id 3 for
        // bilingual, and that value picks which portrait child to check.
        subtitleIndex = checkedId;
        checkedRadioButton.setChecked(true);

        RadioButton checkedRadioButton2 = (RadioButton) subtitleGroup.getChildAt(subtitleIndex);
        checkedRadioButton2.setChecked(true);
    }


    private void onCancelClick(View view) {
        listener.onCancel();
    }

    private void onSureClick(View view) {
        // Example: indices 1 and 3 send "Chinese" and "DOUBLE" to the listener.
        String selectMyLanguage = languageName(myLanguageIndex);
        String selectSubtitle = languageName(subtitleIndex);
        logger.info("selectMyLanguage: " + selectMyLanguage + " selectSubtitle ->" + selectSubtitle);
        listener.onSure(selectMyLanguage, selectSubtitle);
    }

    private void bindViews(View view) {
        rootView = view;
        myLanguageGroup = view.findViewById(AppResources.id.rg_my_language);
        subtitleGroup = view.findViewById(AppResources.id.rg_subtitle_language);
        landscapeSubtitleGroup = view.findViewById(AppResources.id.rg_subtitle_language_land);
        cancelView = view.findViewById(AppResources.id.txtCancel);
        sureView = view.findViewById(AppResources.id.txtSure);

        englishRadio = view.findViewById(AppResources.id.my_language_english);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.xy_dialog_subtitle_set_layout, container, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setListener(SubtitleSetListener listener) {
        this.listener = listener;
    }



    private void applyDialogLayout() {
        // Runs from onStart, when the dialog window exists and onViewCreated has already bound
        // rootView and englishRadio.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) return;
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.dimAmount = 0.35f;

        // The margin is changed in each orientation branch and written back afterwards, so the
        // English option is spaced for either the vertical or the horizontal language row.
        RadioGroup.LayoutParams myEnglishRadioParams = (RadioGroup.LayoutParams) englishRadio.getLayoutParams();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.setBackground(getResources().getDrawable(AppResources.drawable.xy_dialog_bg_set_subtitle));
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            subtitleGroup.setVisibility(View.VISIBLE);
            landscapeSubtitleGroup.setVisibility(View.GONE);
            myLanguageGroup.setOrientation(LinearLayout.VERTICAL);
            myEnglishRadioParams.leftMargin = DensityUtil3.dp2px(5.0F);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.setBackground(getResources().getDrawable(AppResources.drawable.xy_language_dialog_bg_full_corners_style));
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = DensityUtil3.dp2px(375.0F);
            subtitleGroup.setVisibility(View.GONE);
            //横屏字幕组延迟显示
            myLanguageGroup.postDelayed(() -> showLandscapeGroup(), 10L);
            myLanguageGroup.setOrientation(LinearLayout.HORIZONTAL);
            myEnglishRadioParams.leftMargin = DensityUtil3.dp2px(70.0F);
        }
        englishRadio.setLayoutParams(myEnglishRadioParams);
        dialogWindow.setAttributes(layoutParams);

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void showLandscapeGroup() {
        landscapeSubtitleGroup.setVisibility(View.VISIBLE);
    }

    private void restoreSelection() {
        //恢复横屏、竖屏字幕语言及我的语言的选中状态
        RadioButton checkedRadioButton = landscapeSubtitleGroup.findViewById(subtitleIndex);
        landscapeSubtitleGroup.clearChecked();
        checkedRadioButton.setChecked(true);

        RadioButton checkedRadioButton2 = (RadioButton) subtitleGroup.getChildAt(subtitleIndex);
        checkedRadioButton2.setChecked(true);

        RadioButton checkedRadioButton3 = (RadioButton) myLanguageGroup.getChildAt(myLanguageIndex);
        checkedRadioButton3.setChecked(true);
    }

    /**
     * Index 0 and any value outside 1 to 3 both return "NO_LANGUAGE".
     */
    private String languageName(int languageIndex) {
        if (languageIndex == 0) {
            return "NO_LANGUAGE";
        } else if (languageIndex == 1) {
            return "Chinese";
        } else if (languageIndex == 2) {
            return "English";
        } else if (languageIndex == 3) {
            return "DOUBLE";
        }
        return "NO_LANGUAGE";
    }

    /**
     * Implemented by the host. The dialog calls onSure with the two language strings and onCancel
     * from the cancel view, and never dismisses itself.
     */
    public interface SubtitleSetListener {

        void onSure(String selectMyLanguage, String selectSubtitle);

        void onCancel();
    }
}
