/*
 * Lets a no-login web page upload a file by taking a photo, picking an image, or choosing a file.
 * Each dialog choice requests runtime permissions, then starts a system activity with its own
 * request code (101 to 103). The permission request codes (97 to 99) are kept separate.
 * onActivityResult turns the returned intent, or for the camera the saved output URI, into a
 * single Uri. Uri.EMPTY stands in when there is no result. The Uri goes to whichever inherited
 * callback is present, after which both callbacks are cleared. mSystemImageUri carries the camera
 * output location from launch to result.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.io.File;
import java.io.IOException;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.CacheDirProvider;

public final class NoLoginFileChooserDelegate extends FileChooserDelegate {
    private static final String TAG = "NoLoginFileChooserDelegate";

    private static final int PERMISSION_REQUEST_TAKE_PHOTO_CODE = 97;
    private static final int PERMISSION_REQUEST_CHOOSE_PHOTO_CODE = 98;
    private static final int PERMISSION_REQUEST_CHOOSE_FILE_CODE = 99;

    private static final int REQUEST_TAKE_PHOTO_CODE = 101;
    private static final int REQUEST_CHOOSE_PHOTO_CODE = 102;
    private static final int REQUEST_CHOOSE_FILE_CODE = 103;

    /**
     * Written when the camera is launched and read when REQUEST_TAKE_PHOTO_CODE returns. It is set
     * to null when the camera starts without a chosen output file, so that path yields Uri.EMPTY.
     */
    private Uri mSystemImageUri;

    public NoLoginFileChooserDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void showChooseFileDialog(boolean isVideoEnabled, boolean isMultiEnabled) {
        if (null == mActivity) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mActivity);
        builder.setTitle(R.string.dt_lightapp_upload_menu_title).setCancelable(true);

        String array[] = new String[]
                {mActivity.getResources().getString(R.string.attach_camera),
                        mActivity.getResources().getString(R.string.attach_image),
                        mActivity.getResources().getString(R.string.attach_file)};

        RuntimeTrace.trace("H5", null, TAG, "showChooseFileDialog array length=>", array.length);
        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog can outlive the activity reference, so the activity is checked again
                // at click time.
                if (null == mActivity) {
                    return;
                }
                RuntimeTrace.trace("H5", null, TAG, " onChoose File which=>", which);
                // Set before the switch, so it is true for any item index, including one that
                // matches no case.
                mChooseActionOn = true;
                // 0-拍照 1-选图片 2-选文件
                switch (which) {
                    case 0:
                        checkPermissionAndCallSystemCamera();
                        break;
                    case 1:
                        checkPermissionAndCallSystemAlbum();
                        break;
                    case 2:
                        checkPermissionAndCallSystemFolder();
                        break;
                }
            }
        });

        builder.setCanceledOnTouchOutside(true);
        builder.show().setCanceledOnTouchOutside(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The inherited handler runs on every dismissal, whether an item was chosen or the
                // dialog was cancelled.
                handleChooseFileException();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first; this class then handles only its own three request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        Uri result = null;
        // A cancel, or any request code other than the three handled here, leaves result null,
        // which becomes Uri.EMPTY below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_PHOTO_CODE:
                case REQUEST_CHOOSE_FILE_CODE:
                    if (data != null) {
                        result = data.getData();
                    }
                    break;
                case REQUEST_TAKE_PHOTO_CODE:
                    // The camera writes to the URI passed as EXTRA_OUTPUT, so the stored URI is
                    // used rather than the returned intent's data.
                    result = mSystemImageUri;
                    break;
            }
        }
        if (result == null) {
            result = Uri.EMPTY;
        }
        Uri[] uris = new Uri[]{result};
        // Only one callback is served: the array form takes priority over the single-Uri form.
        // Both are then cleared, so each callback receives at most one value.
        if (null != mUploadFileChooserCallback) {
            mUploadFileChooserCallback.onReceiveValue(uris);
        } else if (null != mUploadFileCallback) {
            mUploadFileCallback.onReceiveValue(result);
        }
        mUploadFileChooserCallback = null;
        mUploadFileCallback = null;
    }

    private void checkPermissionAndCallSystemCamera() {
        PermissionResultListener permissionResultListener = new PermissionResultListener() {
            @Override
            public void grant() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String fileName;

                // With the flag on and an app-specific external files directory available, the
                // photo goes into that directory. Otherwise it goes to the root of shared external
                // storage.
                boolean enableTarget30 = GrayUtil.enableTarget30();

                if (enableTarget30 && mActivity != null && mActivity.getExternalFilesDir(null) != null) {
                    // The name is the current time in milliseconds plus .jpg, for example
                    // 1700000000000.jpg.
                    fileName = DDStringBuilderProxy.getDDStringBuilder()
                            .append(mActivity.getExternalFilesDir(null).getPath())
                            .append(File.separator)
                            .append(System.currentTimeMillis())
                            .append(".jpg")
                            .toString();
                } else {
                    fileName = DDStringBuilderProxy.getDDStringBuilder()
                            .append(Environment.getExternalStorageDirectory())
                            .append(File.separator)
                            .append(System.currentTimeMillis())
                            .append(".jpg")
                            .toString();
                }
                File file = new File(fileName);
                if (!file.exists()) {
                    try {
                        // A failure to create the file is only printed, and the camera is still
                        // launched with this path.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                mSystemImageUri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mSystemImageUri = FileProvider.getUriForFile(mActivity, CacheDirProvider.getAuthority(mActivity), file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mSystemImageUri);
                mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);
            }

            @Override
            public void onDenied() {
                super.onDenied();
                if (null != mActivity) {
                    try {
                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With permission refused, the camera still starts but without an output
                        // file. The result then maps to Uri.EMPTY instead of a stale earlier URI.
                        mSystemImageUri = null;
                        mActivity.startActivityForResult(imageCaptureIntent, REQUEST_TAKE_PHOTO_CODE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onNeverAsk() {
                super.onNeverAsk();
                if (null != mActivity) {
                    try {
                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        mSystemImageUri = null;
                        mActivity.startActivityForResult(imageCaptureIntent, REQUEST_TAKE_PHOTO_CODE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        PermissionHelper.requestPermissions(mActivity, PERMISSION_REQUEST_TAKE_PHOTO_CODE, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionResultListener);
    }

    private void checkPermissionAndCallSystemAlbum() {
        PermissionHelper.requestPermissions(mActivity,
                PERMISSION_REQUEST_CHOOSE_PHOTO_CODE,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionResultListener() {
                    @Override
                    public void grant() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        mActivity.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO_CODE);
                    }
                });
    }

    private void checkPermissionAndCallSystemFolder() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionHelper.requestPermissions(mActivity,
                PERMISSION_REQUEST_CHOOSE_FILE_CODE,
                permissions,
                new PermissionResultListener() {
                    @Override
                    public void grant() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        mActivity.startActivityForResult(intent, REQUEST_CHOOSE_FILE_CODE);
                    }
                });
    }

    @Override
    public void openCamera() {
        // When the no-login switch is true, nothing is launched and no result is delivered from
        // this path.
        boolean openCameraCloseSwitch = ContactInterface.getInterfaceImpl().getNoLoginSwitch("no_login_file_chooser_delegate_open_camera_close", false);
        if(!openCameraCloseSwitch) {
            checkPermissionAndCallSystemCamera();
        }
    }
}
