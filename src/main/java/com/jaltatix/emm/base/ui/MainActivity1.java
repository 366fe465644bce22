/*
 * Drives a manual test screen for the device-management SDK. At creation it asks for whichever
 * audio, camera, location, storage and Wi-Fi permissions are not yet granted, then routes five
 * buttons through one click handler. Other public methods exercise cameras, Bluetooth,
 * sensitive-word matching, the overlay setting, deep links and three audio recorders. copy, paste
 * and getHarmonyInfo take a View argument and are not dispatched by onClick. Recording state lives
 * in fields, so each start needs its matching stop: for the two shared recorders, that stop is the
 * same method called a second time.
 */
package com.jaltatix.emm.base.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltatix.emm.R;
import com.jaltatix.emm.SensitiveWordFilter;
import com.jaltatix.emm.WavAudioRecorder;
import com.jaltatix.emm.MediaAudioRecorder;
import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity1 extends Activity implements View.OnClickListener {

    private static final String TAG = "jqd";
    private Button mBtnGetStrategy;
    private Button mBtnControl;
    private Button mBtnControlClose;
    private Button mBtnUpload;
    private Button mBtnGetHarmonyInfo;
    private Button mBtnCopy;
    private Button mBtnPaste;
    private Button mBtnJumpTest;
    private EditText mEditPaste;
    private EditText mEditCopy;

    /**
     * Null until starMediaRecord first runs. After that it points at the shared MediaAudioRecorder
     * instance, and its isRecording flag picks the start or stop branch.
     */
    private MediaAudioRecorder mRecord_2;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private AudioRecord audioRecord;

    private AudioTrack audioTrack;
    private byte[] audioData;
    /**
     * Shared between the UI thread and the writer thread from startRecord. The writer loop ends
     * once stopRecord clears it.
     */
    private volatile boolean isRecording;

    private FileInputStream fileInputStream;
    /**
     * Request code passed with the permission dialog so a result callback could tell this request
     * apart.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1001;
    /**
     * Filled only by checkPermissions with the entries of permissions that are not yet granted.
     */
    private List<String> mPermissionList = new ArrayList<>();
    private String[] permissions = new String[]{
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
    };
    /**
     * Same role as mRecord_2, but for the shared WavAudioRecorder used by startRecord1.
     */
    private WavAudioRecorder mRecord_1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        initViews();

        // Runs after initViews, on every creation, so a rotation or re-entry asks again for
        // anything still denied.
        checkPermissions();
    }

    /**
     * Scans the camera list for the first front-facing camera and opens it, logging the handle. If
     * no camera faces front, cameraId stays -1 and that value goes to Camera.open. Any failure
     * from the scan or the open is logged in the catch and not thrown.
     */
    public void camera() {
        Log.i("emmtag", "takephoto.");
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            int cameraId = -1;
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }

            Camera camera = Camera.open(cameraId);
            Log.i("emmtag", "takephoto. mCamera:" + camera);
            camera.release();
        } catch (Exception e) {
            Log.i("emmtag", "takephoto. mCamera error:" + e.getMessage());
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Opens the first camera id through the camera2 API; the callbacks log state changes, and
     * onOpened closes the device again. The Handler is built with no arguments, so it binds to the
     * calling thread's looper and the callbacks arrive on that thread.
     */
    public void openCamera2(){
        CameraManager mCameraManager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = mCameraManager.getCameraIdList();
            // Checked before openCamera, which needs the camera permission. Without it the method
            // returns quietly.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if(ids==null){
                 return;
            }
            mCameraManager.openCamera(ids[0], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice cameraDevice) {
                    Log.i("emmtag", "openCamera onOpened:");
                    cameraDevice.close();
                }

                @Override
                public void onDisconnected(CameraDevice cameraDevice) {
                    Log.i("emmtag", "openCamera onDisconnected:");
                }

                @Override
                public void onError(CameraDevice cameraDevice, int i) {
                    Log.i("emmtag", "openCamera onError:"+i);
                }
            },new android.os.Handler(){

            });
            Log.i("emmtag", "ids:" +ids.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 23 on, gathers every permission still missing and asks for all of them in one
     * request, and asks nothing when the list is empty. Below API 23 nothing is checked.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }

            if (!mPermissionList.isEmpty()) {
                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), MY_PERMISSIONS_REQUEST);
            }
        }
    }

    /**
     * Reached from the disable button, yet it passes true to the device manager's enableBluetooth.
     */
    private void closeControl() {
        EmmSDK.getDeviceManager().enableBluetooth(true);
    }

    /**
     * Reads the current Wi-Fi connection info and, only when both the manager and the info are
     * non-null, gets the MAC address string through a replacement helper from an imported library.
     * It logs the result and returns nothing.
     */
    private void getWifiMac(Context context) throws Throwable {
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) {
                String result = com.alibaba.wireless.security.aopsdk.replace.android.net.wifi.WifiInfo.getMacAddress(wifiInfo);
                Log.e(TAG, "get wifi mac address : " + result);
            }
        }
    }

    /**
     * Looks up all the buttons and edit fields. Only the control, disable, upload, strategy and
     * jump-test buttons get this activity as their listener; copy, paste and the Harmony-info
     * button get none here.
     */
    private void initViews() {
        mBtnControl = findViewById(R.id.btn_control);
        mBtnControl.setOnClickListener(this);

        mBtnControlClose = findViewById(R.id.btn_control_disable);
        mBtnControlClose.setOnClickListener(this);

        mBtnUpload = findViewById(R.id.btn_upload);
        mBtnUpload.setOnClickListener(this);

        mBtnGetStrategy = findViewById(R.id.btn_getAllStrategy);
        mBtnGetStrategy.setOnClickListener(this);

        mBtnGetHarmonyInfo = findViewById(R.id.btn_get_harmony_info);

        mBtnCopy = findViewById(R.id.btn_copy);

        mBtnPaste = findViewById(R.id.btn_paste);

        mEditPaste = findViewById(R.id.et_paste);
        mEditCopy = findViewById(R.id.et_copy);

        mBtnJumpTest = findViewById(R.id.btn_jump_test);
        mBtnJumpTest.setOnClickListener(this);
    }

    /**
     * Calls the no-argument startActivity overload below, which opens a custom-scheme deep link.
     */
    private void jumpToTest() {
       startActivity();
    }


    private void upload() {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("jaltatix-zwd-secret", "123");
    }

    /**
     * Reads the overlay-permission settings action by reflection and opens it. The package URI
     * makes the settings screen show this app's entry. Any failure, for example the field being
     * absent on an older platform, is logged with its stack trace.
     */
    public void apply(){
        try {
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent permissionIntent = new Intent(field.get(null).toString());
            // Starts the settings screen in a new task.
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            permissionIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(permissionIntent);
        } catch (Exception e) {
            Log.e("jqd",Log.getStackTraceString(e));
        }
    }

    /**
     * Dispatches by view id. The strategy button's case does nothing, and any other id matches no
     * case and has no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_control:
                startBlue();
                break;
            case R.id.btn_control_disable:
                closeControl();
                break;
            case R.id.btn_upload:
                upload();
                break;
            case R.id.btn_getAllStrategy:
                break;
            case R.id.btn_jump_test:
                jumpToTest();
                break;

        }


    }

    /**
     * Starts a thread that calls testInline in an endless loop and logs each result, so the thread
     * lives as long as the process. With no hook in place, each log line reads "res = origin
     * resxxx"; a changed value shows that something has replaced testInline.
     */
    public void testHook() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    String res = testInline("xxx",1,3);
                    Log.e("TestInline","res = " +res );
                }
            }
        }).start();
    }

    /**
     * Prefixes the key with a fixed string and ignores x and y, so ("xxx", 1, 3) returns "origin
     * resxxx".
     */
    public String testInline(String key,int x,int y){
        return "origin res" + key;
    }


    /**
     * Seeds the strategy manager's sensitive-word set with two fixed words. It does not touch the
     * clipboard. Going through a HashSet drops any duplicate entries.
     */
    public void copy(View v) {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add("法轮功");
        strings.add("不是吧");


        EmmSDK.getStategyManager().initSensitiveWordSet(new HashSet<>(strings));
    }

    /**
     * Asks the strategy manager whether the pasted text holds a sensitive word. A toast appears
     * only on a match; a miss gives no feedback.
     */
    public void paste(View v) {
        String s = mEditPaste.getText().toString();
        boolean result = EmmSDK.getStategyManager().matchSensitiveWords(s);
        if (result) {
            Toast.makeText(this, "yes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * info is always empty here, so the log and the toast carry no text. Any Throwable from
     * getWifiMac goes on to the caller.
     */
    public void getHarmonyInfo(View v) throws Throwable {
        String info = "";

        Log.i("TAG", "info : " + info);

        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();

        getWifiMac(this);

    }

    /**
     * With no default adapter the device has no Bluetooth, and the method only resets the audio
     * mode to normal. Otherwise it asks to enable the adapter, starts discovery and logs both
     * results with the adapter state. enable returning true means the request began, so the logged
     * state may still show the adapter turning on.
     */
    public void startBlue(){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            EmmLogUtils.i("findAndHookMethod", "BluetoothAdapter ==null ---------- ");
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            boolean enable = mBluetoothAdapter.enable();
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            EmmLogUtils.i("findAndHookMethod", "startDiscovery:" + mBluetoothAdapter.startDiscovery() + " BluetoothAdapter enable:" + enable + " mBluetoothAdapter.getstate:" + mBluetoothAdapter.getState());
        }
    }

    /**
     * Returns early when there is no adapter or no LE scanner, which is what the adapter gives
     * while Bluetooth is off. Otherwise it starts a scan whose callbacks log each result, each
     * batch and each failure code before handing them to the base class.
     */
    public void startScanner(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter==null) return;
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if(scanner==null) return;
        scanner.startScan(new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                EmmLogUtils.i("getBluetoothLeScanner:", "onBatchScanResults result:" + results.toString() );
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                EmmLogUtils.i("getBluetoothLeScanner:", "onScanFailed result:" + errorCode );
                super.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                EmmLogUtils.i("getBluetoothLeScanner:", "result:" + result.toString() );
                int rssi = result.getRssi();
                super.onScanResult(callbackType, result);
            }
        });
    }

    /**
     * Opens a view intent for a custom-scheme URI. If no installed app handles the scheme,
     * startActivity throws ActivityNotFoundException, and this method does not catch it.
     */
    public void startActivity(){
        Intent intent  =new Intent(Intent.ACTION_VIEW, Uri.parse("tbopen://m.taobao.com/tbopen/index.html"));
        startActivity(intent);
    }

    /**
     * The intent carries only a data URI and no action, so it resolves only to an activity whose
     * filter accepts that data.
     */
    public void testApp1(){
        Intent itent2=new Intent();
        Uri uri1 = Uri.parse("http://h5.m.taobao.com/taopai/socialrecord_refactor.html?share_save_on=0&back_camera=1&biz_scene=dingding&media_type=photo%7Cvideo&");
        itent2.setData(uri1);
        startActivity(itent2);
    }

    /**
     * Builds the same deep-link intent as startActivity.
     */
    public void testApp(){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tbopen://m.taobao.com/tbopen/index.html"));
            startActivity(intent);
    }

    /**
     * Captures raw PCM from the microphone at 44100 Hz, mono, 16-bit, reading in chunks of the
     * platform's minimum buffer size. That is 44100 × 2 = 88200 bytes per second of audio, written
     * to test.pcm in the app's music directory until stopRecord runs.
     */
    public void startRecord() {
        int audioSource = MediaRecorder.AudioSource.MIC;
        int sampleRate = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int miniBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, miniBufferSize);
        byte[] data = new byte[miniBufferSize];

        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test.pcm");

        EmmLogUtils.i("emmtag", "startRecord:" + file.getAbsolutePath());

        if (!file.mkdirs()) {
            Log.e(TAG, "Directory not created");
        }
        // Removes any earlier recording so each run starts from an empty file.
        if (file.exists()) {
            boolean result = file.delete();
        }

        // Recording starts and the flag is set before the writer thread begins, so the first read
        // has a source and the loop does not exit at once.
        audioRecord.startRecording();
        isRecording = true;
        // Final copy so the anonymous Runnable can capture the buffer size.
        final int minBufferSize = miniBufferSize;
        final AudioRecord recorder = audioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (fos != null) {
                    while (isRecording) {
                        // Each read fills the local buffer, and only the bytes it returns are
                        // written. Reads that return no bytes or an error code, such as
                        // ERROR_INVALID_OPERATION from a recorder that is not initialised, are
                        // skipped.
                        int read = recorder.read(data, 0, minBufferSize);
                        if (read > 0) {
                            try {
                                fos.write(data, 0, read);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached only after stopRecord clears isRecording, so the file is closed once
                    // all chunks are written.
                    try {
                        EmmLogUtils.i(TAG, "run: close file output stream !");
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Toggles the shared MediaAudioRecorder. If mRecord_2 is recording, it stops, releases and
     * drops the instance's recorder and logs the AMR path and size. Otherwise it keeps the
     * instance in mRecord_2 and starts it. The instance is created lazily under the class lock so
     * two callers cannot create two of them.
     */
    public void starMediaRecord() {
        Log.i("emmtag", "starMediaRecord.");
        try {

            if (mRecord_2 != null && mRecord_2.isRecording) {
                MediaAudioRecorder mediaAudioRecorder;
                synchronized (MediaAudioRecorder.class) {
                    if (MediaAudioRecorder.instance == null) {
                        MediaAudioRecorder.instance = new MediaAudioRecorder();
                    }
                    mediaAudioRecorder = MediaAudioRecorder.instance;
                }
                try {
                    if (mediaAudioRecorder.recorder != null) {
                        System.out.println("stopRecord");
                        mediaAudioRecorder.isRecording = false;
                        mediaAudioRecorder.recorder.stop();
                        mediaAudioRecorder.recorder.release();
                        mediaAudioRecorder.recorder = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared again after the catch so that a stop which threw still leaves no
                // recorder behind.
                mediaAudioRecorder.recorder = null;
                File amrFile = new File(SensitiveWordFilter.getAmrFilePath());
                // A logged size of -1 means no file exists at the AMR path.
                Log.i("emmtag", "{'msg':'stop record path:" + SensitiveWordFilter.getAmrFilePath() + " 文件大小：" + (amrFile.exists() ? amrFile.length() : -1) + "'}");
            } else {
                MediaAudioRecorder mediaAudioRecorder;
                synchronized (MediaAudioRecorder.class) {
                    if (MediaAudioRecorder.instance == null) {
                        MediaAudioRecorder.instance = new MediaAudioRecorder();
                    }
                    mediaAudioRecorder = MediaAudioRecorder.instance;
                }
                mRecord_2 = mediaAudioRecorder;
                int result = mRecord_2.startRecording();
                Log.i("emmtag", "{'msg':'startRecord:" + result + "'}");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same start-or-stop toggle as starMediaRecord, applied to the shared WavAudioRecorder held in
     * mRecord_1. The logged file size comes from the instance's own filePath.
     */
    public void startRecord1() {
        Log.i("emmtag", "startRecord.");
        try {

            if (mRecord_1 != null && mRecord_1.isRecording) {
                WavAudioRecorder wavAudioRecorder;
                synchronized (WavAudioRecorder.class) {
                    if (WavAudioRecorder.instance == null) {
                        WavAudioRecorder.instance = new WavAudioRecorder();
                    }
                    wavAudioRecorder = WavAudioRecorder.instance;
                }
                try {
                    if (wavAudioRecorder.recorder != null) {
                        System.out.println("stopRecord");
                        wavAudioRecorder.isRecording = false;
                        wavAudioRecorder.recorder.stop();
                        wavAudioRecorder.recorder.release();
                        wavAudioRecorder.recorder = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed stop the recorder is dropped here; on success it is already
                    // null.
                    wavAudioRecorder.recorder = null;
                }
                File wavFile = new File(wavAudioRecorder.filePath);
                Log.i("emmtag", "{'msg':'stop record path:" + SensitiveWordFilter.getWavFilePath() + " 文件大小：" + (wavFile.exists() ? wavFile.length() : -1) + "'}");
            } else {
                WavAudioRecorder wavAudioRecorder;
                synchronized (WavAudioRecorder.class) {
                    if (WavAudioRecorder.instance == null) {
                        WavAudioRecorder.instance = new WavAudioRecorder();
                    }
                    wavAudioRecorder = WavAudioRecorder.instance;
                }
                mRecord_1 = wavAudioRecorder;
                int result = mRecord_1.startRecording();
                Log.i("emmtag", "{'msg':'startRecord:" + result + "'}");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag first so the writer thread leaves its loop and closes the file. It then
     * stops and releases the recorder and drops the reference so a later startRecord builds a new
     * one. With no active recorder, only the flag changes.
     */
    public void stopRecord() {
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
}
