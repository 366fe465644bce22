/*
 * Shows a menu of available audio output devices and switches to the one the user picks.
 * showDialog builds the menu from the given device list. If that list has more than two entries,
 * it shows the menu and registers an observer with AudioDeviceManager. Every add, remove or
 * selection event rebuilds the items from the manager's current list, and dismissing the dialog
 * removes the observer. The selection handler indexes the device list the menu currently
 * shows.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频设备切换选择对话框
 */
public final class AudioDeviceSwitchPanel {

    private static final String TAG = "AudioDeviceSwitchDialog";
    /**
     * Holds the dialog most recently built by showDialog; refreshDevices does nothing until it
     * exists.
     */
    private MenuDialog dialog;
    private List<AudioDeviceManager.AudioDevice> shownDevices;
    private AudioDeviceObserver sessionListener
            = new AudioDeviceObserver() {
        @Override
        public void onDeviceAdded(AudioDevice device) {
            refreshDevices();
        }

        @Override
        public void onDeviceRemoved(AudioDevice device) {
            refreshDevices();
        }

        @Override
        public void onDeviceSelected(AudioDevice device) {
            refreshDevices();
        }
    };


    private void refreshDevices() {
        if (dialog != null) {
            List<AudioDeviceManager.AudioDevice> devices = AudioDeviceManager.getInstance().getDevices();
            List<MenuDialog.MenuWrapper> items = buildMenuItems(devices);

            // Two or fewer devices close an open menu instead of updating it; for example,
            // unplugging a headset so that only speaker and receiver remain cancels the dialog.
            if (items.size() > 2) {
                dialog.setItems(items);
                shownDevices = devices;
            } else if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    public void showDialog(final List<AudioDeviceManager.AudioDevice> devices) {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        Activity activity = null;
        if (lifecycleMonitor != null) {
            activity = lifecycleMonitor.getForegroundTopActivity();
        }

        if (activity == null) {
            return;
        }

        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        dialog = new MenuDialog(activity,
                new TeleConfMenuManager.MenuCallback() {
                    @Override
                    public void onMenuItemSelected(CharSequence[] titles, int index) {
                    }

                    @Override
                    public void onMenuCancel(int index) {
                        // The chosen index arrives through onMenuCancel, while onMenuItemSelected
                        // is empty.
                        AudioType audioType = null;
                        boolean hasDevice = false;
                        // The index refers to the list the menu currently shows; the switch happens
                        // only if a device of that AudioType is still in the manager's current
                        // list, so picking Bluetooth after it disconnects does nothing.
                        if (index < shownDevices.size()) {
                            audioType = shownDevices.get(index).getAudioType();
                            List<AudioDeviceManager.AudioDevice> systemDevice = AudioDeviceManager.getInstance().getDevices();

                            // 只有当前系统中仍存在该类型设备时才切换
                            for (AudioDeviceManager.AudioDevice item : systemDevice) {
                                if (audioType == item.getAudioType()) {
                                    hasDevice = true;
                                    break;
                                }
                            }
                        }

                        if (!hasDevice) {
                            return;
                        }

                        DDLog.d(TAG, "choose audio device = " + audioType.toString());
                        // The device from the shown list is selected, with "user" as the
                        // reason.
                        AudioDeviceManager.getInstance().selectDevice(shownDevices.get(index), "user");
                    }
                });

        dialog.setCancelCallback(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                // 如果仍然在显示，就关掉切换菜单
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        dialog.setDismissCallback(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // Dismissal is the only place the observer is removed, which covers both
                // cancelling and other ways of closing the dialog.
                AudioDeviceManager.getInstance().removeObserver(sessionListener);
            }
        });


        List<MenuDialog.MenuWrapper> items = buildMenuItems(devices);
        shownDevices = devices;

        dialog.setTitle(StringResolver.resolve(AppResources9.string.dt_conf_audio_device_choose))
                .setItems(items);

        // With two or fewer items the dialog is built but neither shown nor observed.
        if (!dialog.isShowing() && items.size() > 2) {
            dialog.show();
            AudioDeviceManager.getInstance().addObserver(sessionListener);
        }
    }

    /**
     * Builds one list-type MenuWrapper per device in the same order, so a menu index matches a
     * device index. Each known AudioType gets fixed strings, a blank Bluetooth name falls back to
     * a generic label, other types use the device name and type name, and the checked state is
     * copied from the device.
     */
    private static List<MenuDialog.MenuWrapper> buildMenuItems(List<AudioDeviceManager.AudioDevice> devices) {
        List<MenuDialog.MenuWrapper> items = new ArrayList<>();
        for (AudioDeviceManager.AudioDevice device : devices) {
            MenuDialog.MenuWrapper item;

            String deviceName = device.getName();

            switch (device.getAudioType()) {
                case Speaker:
                    item = new MenuDialog.MenuWrapper(StringResolver.resolve(AppResources9.string.TL_speaker_24), StringResolver.resolve(AppResources9.string.dt_conference_speaker));
                    break;
                case WiredHeadset:
                    item = new MenuDialog.MenuWrapper(StringResolver.resolve(AppResources9.string.TL_headphones_24), StringResolver.resolve(AppResources9.string.dt_audio_device_wired_headset));
                    break;
                case Bluetooth:
                    if (StringUtils3.isBlank(deviceName)) {
                        deviceName = StringResolver.resolve(AppResources9.string.dt_conf_audio_device_bluetooth);
                    }
                    item = new MenuDialog.MenuWrapper(StringResolver.resolve(AppResources9.string.TL_speaker_bluetooth_24), deviceName);
                    break;
                case Receiver:
                    item = new MenuDialog.MenuWrapper(StringResolver.resolve(AppResources9.string.icon_secret_line), StringResolver.resolve(AppResources9.string.dt_conf_audio_device_phone_receiver));
                    break;
                default:
                    item = new MenuDialog.MenuWrapper(deviceName, device.getAudioType().toString());
                    break;
            }
            item.setType(MenuDialog.MenuWrapper.MenuType.MENU_TYPE_LIST);
            item.setChecked(device.isChecked());
            items.add(item);
        }
        return items;
    }


}
