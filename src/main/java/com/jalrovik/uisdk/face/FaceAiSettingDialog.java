/*
 * Builds a settings sheet for face AI nameplates with two switches and a radio group. One switch
 * broadcasts the local nameplate and the other shows remote faces; the radio group picks nameplate
 * or scan style with a preview image. Each change is written into a FaceViewModel shared with the
 * hosting XyCallActivity, and switch changes also go to an optional FaceDetectListener. Geometry
 * is recomputed in onStart and on configuration change: a 375dp centred card in landscape, a
 * full-width bottom sheet in portrait. A true detect-enabled value in the view model forces the
 * dialog back to nameplate mode and then clears the flag.
 */
package com.jalrovik.uisdk.face;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.jalrovik.uisdk.XyCallActivity;
import com.jalrovik.uisdk.R;

import taurus.DensityUtil3;

/**
 * Face AI setting dialog
 * Provides settings for displaying nameplates on videos
 */
public class FaceAiSettingDialog extends DialogFragment {
  private static final String TAG = "FaceAiSettingDialog";

  /**
   * dialogView is the inflated root whose layout params updateDialogLayout rewrites. bottomView
   * and spaceView are the strips below the content that updateBottomLayout sizes, shows or hides.
   */
  private View dialogView, bottomView, spaceView;
  private Switch broadcastLocalSwitch, showRemoteSwitch;
  private RelativeLayout remoteFaceLayout;
  private RadioGroup faceTypeGroup;
  private RadioButton nameplateRadio;
  private ImageView faceTypeImage;
  /**
   * Set in onAttach; the cast means the host must be an XyCallActivity. It serves both as the
   * ViewModel store and as the lifecycle owner for observation.
   */
  private XyCallActivity activity;
  private FaceViewModel viewModel;
  /**
   * Null until setFaceDetectListener is called; both switch handlers check it before notifying.
   */
  private FaceDetectListener faceDetectListener;
  private final Observer<Boolean> detectEnabledObserver = this::onDetectEnabledChanged;

  @Override
  public void onStart() {
    super.onStart();
    // By onStart the dialog and its window exist, so the window attributes and the view's layout
    // params can be adjusted here.
    updateDialogLayout();
    updateWindowLayout();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads assign the host, so activity is set whichever one the platform
    // calls, before onCreate needs it.
    activity = (XyCallActivity) context;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (XyCallActivity) activity;
  }

  /**
   * Relies on onAttach having already set activity; the provider is keyed on the activity, so
   * every fragment of that activity gets the same FaceViewModel instance.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Get the shared ViewModel from Activity
    viewModel = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
        .get(FaceViewModel.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.xy_dialog_face_setting, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Listeners need the fields that bindViews fills, and observation comes last so the first
    // delivered value can already drive the switches and radio group.
    bindViews(view);
    setListeners();
    observeViewModel();
  }

  private void bindViews(View view) {
    this.dialogView = view;
    broadcastLocalSwitch = view.findViewById(R.id.switch_broadcast_local);
    showRemoteSwitch = view.findViewById(R.id.switch_show_remote);
    remoteFaceLayout = view.findViewById(R.id.layout_remote_face);
    faceTypeGroup = view.findViewById(R.id.face_type_group);
    faceTypeImage = view.findViewById(R.id.image_face_type);
    bottomView = view.findViewById(R.id.view_bottom);
    spaceView = view.findViewById(R.id.view_space);
    nameplateRadio = view.findViewById(R.id.rb_nameplate);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.XYFaceSettingDialogStyle);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.xy_dialog_face_setting);
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  /**
   * Observe ViewModel data changes
   */
  private void observeViewModel() {
    // Observe detection enabled state changes
    viewModel.getDetectEnabled().observe(activity, detectEnabledObserver);
  }

  /**
   * Handle detection enabled state change
   */
  private void onDetectEnabledChanged(Boolean enabled) {
    // The Boolean is checked for null before unboxing. False or null does nothing, which is what
    // stops the loop when switchToNameplate writes false back.
    if (enabled != null && enabled) {
      switchToNameplate();
    }
  }

  private void setListeners() {
    // Local broadcast always starts switched off
    broadcastLocalSwitch.setChecked(false);
    // Attached after the initial setChecked(false), so that reset reaches neither the view model
    // nor the listener. From here on every toggle, programmatic ones included, is reported.
    broadcastLocalSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onBroadcastLocalChanged(buttonView, isChecked));
    showRemoteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onShowRemoteChanged(buttonView, isChecked));
    faceTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onFaceTypeChanged(group, checkedId));
  }

  /**
   * Handle local broadcast setting change
   */
  private void onBroadcastLocalChanged(CompoundButton buttonView, boolean isChecked) {
    // The view model is updated before the listener, so a listener reading it sees the new value.
    viewModel.setBroadcastLocal(isChecked);
    if (faceDetectListener != null) {
      faceDetectListener.onFaceDetectChanged("localNameplate", isChecked);
    }
  }

  /**
   * Handle show remote setting change
   */
  private void onShowRemoteChanged(CompoundButton buttonView, boolean isChecked) {
    viewModel.setShowRemote(isChecked);
    remoteFaceLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    // Must follow setShowRemote, because updateBottomLayout reads isShowRemote to decide whether
    // the landscape bottom strip shows.
    updateBottomLayout();
    if (faceDetectListener != null) {
      faceDetectListener.onFaceDetectChanged("remoteFace", isChecked);
    }
  }

  /**
   * Handle face type change
   */
  private void onFaceTypeChanged(RadioGroup group, int checkedId) {
    // Nameplate stores face type 0 and scan stores 1; any other id leaves the image and the type
    // unchanged.
    if (checkedId == R.id.rb_nameplate) {
      faceTypeImage.setBackgroundResource(R.drawable.xy_face_setting_demo_name);
      viewModel.setFaceType(0);
    }

    if (checkedId == R.id.rb_scan) {
      faceTypeImage.setBackgroundResource(R.drawable.xy_face_setting_demo_scan);
      viewModel.setFaceType(1);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The orientation may have flipped, so the view's width and background and the window's size
    // and gravity are all recomputed.
    updateDialogLayout();
    updateWindowLayout();
  }

  private void updateDialogLayout() {
    FrameLayout.LayoutParams layoutParams =
        (FrameLayout.LayoutParams) dialogView.getLayoutParams();
    // Null params mean the view has no parent yet, and nothing is adjusted.
    if (layoutParams == null) return;

    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

    // Any orientation other than landscape or portrait keeps the previous width and background.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      layoutParams.width = DensityUtil3.dp2px(activity, 375f);
      dialogView.setBackgroundResource(R.drawable.xy_dialog_bg_full_corners_style);
    } else if (getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT) {
      layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
      dialogView.setBackgroundResource(R.drawable.xy_dialog_bg_style);
    }
    dialogView.setLayoutParams(layoutParams);
    updateBottomLayout();
  }

  private void updateBottomLayout() {
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) bottomView.getLayoutParams();
    if (layoutParams == null) return;

    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // In landscape the 17dp strip and the spacer appear only while remote faces are shown;
      // otherwise both are removed from layout.
      if (viewModel.isShowRemote()) {
        layoutParams.height = DensityUtil3.dp2px(activity, 17f);
        bottomView.setLayoutParams(layoutParams);
        bottomView.setVisibility(View.VISIBLE);
        spaceView.setVisibility(View.VISIBLE);
      } else {
        bottomView.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
      }
    } else if (getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT) {
      // Portrait always keeps a 32dp strip and the spacer, whatever the remote switch says.
      layoutParams.height = DensityUtil3.dp2px(activity, 32f);
      bottomView.setLayoutParams(layoutParams);
      bottomView.setVisibility(View.VISIBLE);
      spaceView.setVisibility(View.VISIBLE);
    }
  }

  private void updateWindowLayout() {
    // Called from onStart and onConfigurationChanged, after the dialog is created; only the window
    // is checked for null.
    Window window = getDialog().getWindow();
    if (window != null) {
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // Landscape centres a wrap-content window; portrait stretches it to full width on the bottom
      // edge, matching the widths set in updateDialogLayout.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
      } else if (getResources().getConfiguration().orientation
          == Configuration.ORIENTATION_PORTRAIT) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
      }
      window.setAttributes(layoutParams);
    }
  }

  @Override
  public void onDestroyView() {
    viewModel.getDetectEnabled().removeObserver(detectEnabledObserver);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Reset settings to default values
   */
  public void resetToDefault() {
    // Writing true triggers the detect-enabled observer when it is active. The observer runs
    // switchToNameplate, which writes the flag back to false. Show-remote and face type are reset
    // directly in the view model.
    viewModel.setDetectEnabled(true);
    viewModel.setShowRemote(false);
    viewModel.setFaceType(0);
  }

  /**
   * Switch to nameplate mode
   */
  private void switchToNameplate() {
    // If the switch was on, unchecking fires onShowRemoteChanged, which writes showRemote false
    // and reports "remoteFace" false to the listener.
    showRemoteSwitch.setChecked(false);
    remoteFaceLayout.setVisibility(View.GONE);
    // Checking the radio fires onFaceTypeChanged, which stores face type 0. The image is also set
    // directly, so it is right even when the radio was already checked.
    nameplateRadio.setChecked(true);
    faceTypeImage.setBackgroundResource(R.drawable.xy_face_setting_demo_name);
    // The observer's next value is false, which onDetectEnabledChanged ignores, so this does not
    // re-enter.
    viewModel.setDetectEnabled(false);
  }

  /**
   * Set face detect listener
   */
  public void setFaceDetectListener(FaceDetectListener listener) {
    this.faceDetectListener = listener;
  }

  /**
   * Face detect listener interface
   */
  public interface FaceDetectListener {
    /**
     * Called when face detect setting changes
     * @param type "localNameplate" - local name display
     *             "remoteFace" - remote face display
     * @param enabled true if enabled, false if disabled
     */
    void onFaceDetectChanged(String type, boolean enabled);
  }
}
