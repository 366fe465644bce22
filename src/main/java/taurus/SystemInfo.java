/*
 * Reads device state for the app: battery level and charging status, boot time, data partition
 * space, audio input and output devices, cameras and USB video devices, presentation displays, CPU
 * temperature and CPU load. Every method is static and keeps no state, querying an Android system
 * service or a kernel file afresh on each call. Audio listing goes through toAudioDevices, which
 * maps platform types to AudioDevice type strings, and the preferred-device methods then pick from
 * that list by a fixed type priority. Video listing merges camera2 cameras from
 * listCameraCharacteristics with USB devices that expose the video interface class.
 */
package taurus;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.Display;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SystemInfo {
    /**
     * Returned by getBatteryCapacity when the level cannot be read, so it stays distinct from any
     * 0 to 100 percentage.
     */
    public static final int INVALID = -1;


    /**
     * Returns the battery level as a percentage from BatteryManager's capacity property. It
     * returns INVALID when the context is null, the API level is below Lollipop (where
     * getIntProperty first appears), the service is missing, or the call throws.
     */
    public static int getBatteryCapacity(Context context) {
        if (context == null || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return INVALID;
        }
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm == null) {
            return INVALID;
        }
        try {
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } catch (Exception e) {
            return INVALID;
        }
    }

    /**
     * True only when the status property equals BATTERY_STATUS_CHARGING. Full, discharging and
     * unknown states give false, as does every failure path: null context, pre-Lollipop, no
     * service, or an exception.
     */
    public static boolean isCharging(Context context) {
        if (context == null || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm == null) {
            return false;
        }
        try {
            int status = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            return status == BatteryManager.BATTERY_STATUS_CHARGING;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Derives boot time as wall-clock now minus time since boot, where elapsedRealtime also counts
     * deep sleep. Example: now 1,000,000 ms and 400,000 ms elapsed give 600,000. The result
     * depends on the wall clock, so it shifts if the system time is changed.
     */
    public static long getBootTimeMillis() {
        long curTime = System.currentTimeMillis();
        long elapsedTime = SystemClock.elapsedRealtime();
        return curTime - elapsedTime;
    }

    /**
     * Bytes available to the app on the partition that holds the data directory. A fresh StatFs is
     * built on each call, so the value is current.
     */
    public static long getAvailableDataBytes() {
        StatFs sf = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        return sf.getAvailableBytes();
    }

    /**
     * Total size of the same data partition. Total minus getAvailableDataBytes gives the space in
     * use.
     */
    public static long getTotalDataBytes() {
        StatFs sf = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        return sf.getTotalBytes();
    }

    /**
     * Value holder for one audio endpoint; toAudioDevices sets type to one of the string constants
     * below.
     */
    public static class AudioDevice {
        public static final String BLUETOOTH = "bluetooth";
        public static final String WIRED = "wired";
        public static final String USB = "usb";
        public static final String BUILTIN_SPEAKER = "builtin_speaker";
        public static final String BUILTIN_MIC = "builtin_mic";
        public static final String BUILTIN_EARPIECE = "builtin_earpiece";
        public static final String UNKNOWN = "unknown";

        public String productName;
        public String type;

        AudioDevice(String productName, String type) {
            this.productName = productName;
            this.type = type;
        }
    }

    /**
     * Value holder for a video source. Camera entries from listCameraDevices use the same constant
     * for name and type, while USB entries carry the USB product name with type USB.
     */
    public static class Device {
        public static final String EXTERNAL = "external";
        public static final String USB = "usb";
        public static final String FRONT = "front";
        public static final String RAIL = "rail";
        public static final String UNKNOWN = "unknown";

        public String name;
        public String type;

        Device(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Picks a playback device by the priority Bluetooth, USB, wired, then built-in speaker.
     * Earpiece and unknown outputs are never chosen, and null comes back when none of the four
     * types is present.
     */
    public static AudioDevice getPreferredOutputDevice(Context context) {
        String[] types = new String[]{AudioDevice.BLUETOOTH, AudioDevice.USB, AudioDevice.WIRED, AudioDevice.BUILTIN_SPEAKER};
        List<AudioDevice> devices = listOutputDevices(context);
        return findFirstByTypes(devices, types);
    }

    /**
     * Uses the same priority for capture, ending with the built-in microphone instead of the
     * speaker.
     */
    public static AudioDevice getPreferredInputDevice(Context context) {
        String[] types = new String[]{AudioDevice.BLUETOOTH, AudioDevice.USB, AudioDevice.WIRED, AudioDevice.BUILTIN_MIC};
        List<AudioDevice> devices = listInputDevices(context);
        return findFirstByTypes(devices, types);
    }

    /**
     * Priority follows the order of types, not the order of devices, because the whole list is
     * scanned for one type before the next is tried. Example: devices [speaker, bluetooth] with
     * types [bluetooth, usb, wired, speaker] return the bluetooth entry.
     */
    private static AudioDevice findFirstByTypes(List<AudioDevice> devices, String[] types) {
        for (String type : types) {
            AudioDevice device = findByType(devices, type);
            if (device != null) {
                return device;
            }
        }

        return null;
    }

    /**
     * Returns the first device whose type string equals the given one, or null.
     */
    private static AudioDevice findByType(List<AudioDevice> devices, String type) {
        for (AudioDevice device : devices) {
            if (device.type.equals(type)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Lists output endpoints as converted by toAudioDevices. It returns null, not an empty list,
     * when the audio service is unavailable.
     */
    public static List<AudioDevice> listOutputDevices(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return null;
        }
        AudioDeviceInfo[] deviceInfoList = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        return toAudioDevices(deviceInfoList);
    }

    /**
     * Input counterpart of listOutputDevices, with the same null return when there is no audio
     * service.
     */
    public static List<AudioDevice> listInputDevices(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return null;
        }
        AudioDeviceInfo[] deviceInfoList = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        return toAudioDevices(deviceInfoList);
    }

    /**
     * Collapses platform device types into the coarse categories used for priority. Both Bluetooth
     * profiles count as BLUETOOTH, headphones and headsets as WIRED, and three USB kinds as USB.
     * Every other type maps to UNKNOWN.
     */
    static String toAudioTypeName(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return AudioDevice.BLUETOOTH;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return AudioDevice.WIRED;
            case AudioDeviceInfo.TYPE_USB_DEVICE:
            case AudioDeviceInfo.TYPE_USB_ACCESSORY:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return AudioDevice.USB;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return AudioDevice.BUILTIN_SPEAKER;
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                return AudioDevice.BUILTIN_MIC;
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return AudioDevice.BUILTIN_EARPIECE;
            default:
                return AudioDevice.UNKNOWN;
        }
    }

    /**
     * True when any interface of the device declares the given USB class; one matching interface
     * is enough for a device that has several.
     */
    private static boolean hasInterfaceClass(UsbDevice usbDevice, int intfClass) {
        int intfCount = usbDevice.getInterfaceCount();
        for (int i = 0; i < intfCount; i++) {
            UsbInterface usbInterface = usbDevice.getInterface(i);
            if (usbInterface.getInterfaceClass() == intfClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the result in two passes, so devices of known type come first and decide which
     * unknown ones are kept. A null array gives an empty list.
     */
    private static List<AudioDevice> toAudioDevices(AudioDeviceInfo[] deviceInfoList) {
        List<AudioDevice> audioDeviceList = new LinkedList<AudioDevice>();
        if (deviceInfoList == null) {
            return audioDeviceList;
        }

        // Unknown-type entries are held back until every known-type device has been added.
        LinkedList<AudioDeviceInfo> unknownTypeDeviceList = new LinkedList<>();

        for (AudioDeviceInfo deviceInfo : deviceInfoList) {
            String type = toAudioTypeName(deviceInfo.getType());
            if (StringUtils3.equalsSafe(type, AudioDevice.UNKNOWN)) {
                unknownTypeDeviceList.add(deviceInfo);
                continue;
            }
            // A device is skipped when an entry already in the list has a productName equal to
            // this device's product name and the same type string.
            boolean exist = false;
            for (AudioDevice device : audioDeviceList) {
                if (device.productName.equals(deviceInfo.getProductName()) && device.type.equals(type)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                audioDeviceList.add(new AudioDevice(deviceInfo.getProductName().toString(), type));
            }
        }

        // Second pass: an unknown-type device is added, with type UNKNOWN, only when no kept entry
        // of any type has an equal product name.
        for (AudioDeviceInfo deviceInfo : unknownTypeDeviceList) {
            boolean exist = false;
            for (AudioDevice device : audioDeviceList) {
                if (device.productName.equals(deviceInfo.getProductName())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                audioDeviceList.add(new AudioDevice(deviceInfo.getProductName().toString(), AudioDevice.UNKNOWN));
            }
        }

        return audioDeviceList;
    }

    /**
     * Scans every attached USB device from UsbManager's map and keeps those with at least one
     * interface of the requested class. No USB service gives an empty list.
     */
    public static List<UsbDevice> findUsbDevicesByInterfaceClass(Context context, int usbInterfaceClass) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbDevice> usbDeviceList = new LinkedList<>();
        if (usbManager == null) {
            return usbDeviceList;
        }

        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (hasInterfaceClass(device, usbInterfaceClass)) {
                usbDeviceList.add(device);
            }
        }
        return usbDeviceList;
    }

    /**
     * Camera2 devices come first, then USB video-class devices, so callers that iterate in order
     * see system cameras before USB ones.
     */
    public static List<Device> listAvailableVideoDevices(Context context) {
        List<Device> deviceList = new LinkedList<>();
        List<Device> cameraVideoDeviceList = SystemInfo.listCameraDevices(context);
        deviceList.addAll(cameraVideoDeviceList);

        List<Device> usbVideoDeviceList = SystemInfo.listUsbVideoDevices(context);
        deviceList.addAll(usbVideoDeviceList);

        return deviceList;
    }

    /**
     * Each USB device that exposes the video interface class becomes a Device of type USB, named
     * by its USB product name.
     */
    public static List<Device> listUsbVideoDevices(Context context) {
        List<Device> usbVideoDeviceList = new LinkedList<>();
        List<UsbDevice> cameraDeviceList =
          findUsbDevicesByInterfaceClass(context, UsbConstants.USB_CLASS_VIDEO);
        for (UsbDevice device : cameraDeviceList) {
            usbVideoDeviceList.add(new Device(device.getProductName(), Device.USB));
        }
        return usbVideoDeviceList;
    }

    /**
     * Reduces camera2 cameras to at most one FRONT entry and one RAIL entry, plus one EXTERNAL
     * entry per external camera. Back-facing cameras are reported as RAIL. Example: facings back,
     * back, front, external give [RAIL, FRONT, EXTERNAL].
     */
    public static List<Device> listCameraDevices(Context context) {
        boolean hasFrontDevice = false, hasRailDevice = false;

        List<Device> cameraDeviceList = new LinkedList<>();
        List<CameraCharacteristics> cameraCharacteristicsList = listCameraCharacteristics(context);
        for (CameraCharacteristics cameraCharacteristics : cameraCharacteristicsList) {
            // LENS_FACING is boxed; the null check skips cameras without the value and guards the
            // unboxing in the comparisons below.
            Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (lensFacing == null) {
                continue;
            }

            if (lensFacing == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                cameraDeviceList.add(new Device(Device.EXTERNAL, Device.EXTERNAL));
            } else if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                if (!hasFrontDevice) {
                    cameraDeviceList.add(new Device(Device.FRONT, Device.FRONT));
                    hasFrontDevice = true;
                }
            } else if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                if (!hasRailDevice) {
                    cameraDeviceList.add(new Device(Device.RAIL, Device.RAIL));
                    hasRailDevice = true;
                }
            }
        }

        return cameraDeviceList;
    }

    /**
     * Gathers characteristics for every camera id. If the id list cannot be read the result is
     * empty. A camera whose lookup throws is left out, while the rest are kept.
     */
    public static List<CameraCharacteristics> listCameraCharacteristics(Context context) {
        List<CameraCharacteristics> cameraCharacteristicsList = new LinkedList<>();

        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return cameraCharacteristicsList;
        }

        String[] cameraIds = null;
        try {
            cameraIds = cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        if (cameraIds == null) {
            return cameraCharacteristicsList;
        }

        for (String cameraId : cameraIds) {
            try {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                if (cameraCharacteristics != null) {
                    cameraCharacteristicsList.add(cameraCharacteristics);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return cameraCharacteristicsList;
    }

    /**
     * Returns every display known to DisplayManager, the default one included, as the platform
     * array.
     */
    public static Display[] getDisplays2(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return manager.getDisplays();
    }

    /**
     * Keeps valid displays that carry the presentation flag. Returns null only if the platform
     * array is null; otherwise the list may be empty.
     */
    public static List<Display> listPresentationDisplays(Context context) {
        List<Display> presentationDisplays = new LinkedList<Display>();
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = manager.getDisplays();
        if (displays == null) {
            return null;
        }

        for (Display display : displays) {
            if (!display.isValid()) {
                continue;
            }
            int flags = display.getFlags();
            if ((flags & Display.FLAG_PRESENTATION) != 0) {
                presentationDisplays.add(display);
            }
        }
        return presentationDisplays;
    }

    /**
     * Reads thermal zone 0 and normalises the value to degrees. Magnitudes above 100 are treated
     * as millidegrees and divided by 1000, so "45000" becomes 45.0 while "45" stays 45.0. A blank
     * file, unparsable text, or any value not strictly between 0 and 100 after scaling gives 0.0.
     */
    public static float getCpuTemperature() {
        String temperatureFilePath = "/sys/devices/virtual/thermal/thermal_zone0/temp";
        String temperature = IoUtils.readFileToString(new File(temperatureFilePath));
        if (StringUtils3.isBlank(temperature)) {
            return 0.0f;
        }

        temperature = temperature.trim();
        float temperatureF = ConvertUtil2.toFloat(temperature, 0.0f);;
        if (Math.abs(temperatureF) > 100.0f) {
            temperatureF /= 1000;
        }
        return temperatureF > 0 && temperatureF < 100 ? temperatureF : 0.0f;
    }

    /**
     * Samples the aggregate cpu line of /proc/stat twice, about 300 ms apart, and returns the busy
     * share of the elapsed ticks as a percentage. Example: total 1000 and idle 800, then total
     * 1100 and idle 860, give 100 × (240 − 200) / 100 = 40.0. The calling thread blocks for the
     * sleep, and any read or parse failure returns 0.0.
     */
    public static double getCpuUsage() {
        RandomAccessFile reader = null;
        double total1 = 0, idle1 = 0;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            String line = reader.readLine();
            double[] cpuTimes = parseCpuTimes(line);
            if (cpuTimes != null && cpuTimes.length == 2) {
                total1 = cpuTimes[0];
                idle1 = cpuTimes[1];
            }

            // sleep
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return 0.0;
            }
            // Seeking back to the start and reading the first line again gives the second sample
            // from the same open file.
            reader.seek(0);
            line = reader.readLine();
            double total2 = 0, idle2 = 0;
            cpuTimes = parseCpuTimes(line);
            if (cpuTimes != null && cpuTimes.length == 2) {
                total2 = cpuTimes[0];
                idle2 = cpuTimes[1];
            }

            // Equal totals would divide by zero; this happens when no ticks passed or both parses
            // failed, and 0.0 is returned instead.
            if (total2 != total1) {
                return 100 * ((total2 - idle2) - (total1 - idle1)) / (total2 - total1);
            }
            return 0.0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return 0.0;
    }

    // total, idle
    private static double[] parseCpuTimes(String cpuLine) {
        if (cpuLine == null || cpuLine.length() == 0) {
            return null;
        }

        // The aggregate line starts with "cpu" and two spaces, so splitting on one space leaves an
        // empty token at index 1 and the counters begin at index 2. Index 5 is then the fourth
        // counter, idle, and the total sums every counter from index 2 to the end. A line with
        // fewer than six tokens gives null, and a non-numeric token throws NumberFormatException
        // to the caller.
        String []buf = cpuLine.split(" ");
        if (buf.length < 6) {
            return null;
        }
        double total = 0;
        for(int i = 2; i < buf.length; ++ i) {
            total += Double.parseDouble(buf[i]);
        }
        double idle = Double.parseDouble(buf[5]);
        return new double[]{total, idle};
    }
}
