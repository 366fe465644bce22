/*
 * Shows a feedback form with a type choice, a comment box and up to four attached screenshots,
 * shown in a horizontal list. Chosen images are re-encoded as downscaled JPEG copies in the app's
 * external files directory, on a background thread. The list refreshes on the main thread
 * afterward. The adapter reports back through ValueListener: onValueIncreased removes an image and
 * onValueDecreased opens the picker. Committing sends the comment text through NemoSDK, shows a
 * blocking dialog for a fixed three seconds, then closes the screen through MeetingViewModel. The
 * copies are deleted when removed and when the fragment is destroyed.
 */
package com.jalrovik.uisdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ainemo.sdk.otf.NemoSDK;
import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.share.imageselector.ImageParams;
import com.jalrovik.uisdk.share.imageselector.MultipleImageChooserForShareImgActivity;
import com.jalrovik.uisdk.view.adapter.FeedBackImgAdapter;
import com.jalrovik.uisdk.viewmodel.MeetingViewModel;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import taurus.AppExecutors;
import taurus.PermissionUtil;
import taurus.ValueListener;
import taurus.ViewClickListener;

public class FeedBackFragment extends Fragment implements TextWatcher, ValueListener {

    /**
     * Request code passed to startActivityForResult when opening the image chooser.
     */
    public static final int REQUEST_IMAGE = 0x45;

    private MeetingViewModel viewModel;

    private RadioButton feedbackTypeExp;
    private RadioButton feedbackTypeProduct;
    private EditText commentsEdit;
    private RecyclerView screenShotList;
    private TextView commentsCountView;
    private TextView screenShotCountView;
    private Button commitButton;
    private FeedBackImgAdapter imgAdapter;
    /**
     * The same list instance is handed to the adapter, so changes made here show up there once a
     * notify call is made. The files it names are copies owned by this fragment.
     */
    private List<String> imagePaths;
    /**
     * Created lazily and set to null on dismiss, so each send builds a fresh dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so setFeedbackShowing(false) reaches whatever
        // shows and hides this fragment.
        viewModel =
            new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(MeetingViewModel.class);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.xy_fragment_feed_back, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consumes every touch on the root, so taps do not fall through to views behind the
        // fragment.
        view.setOnTouchListener((view1, motionEvent) -> consumeTouch(view1, motionEvent));
        view.findViewById(AppResources.id.iv_back).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                viewModel.setFeedbackShown(false);
            }
        });

        this.feedbackTypeExp = view.findViewById(AppResources.id.rb_feedback_type_exp);
        this.feedbackTypeProduct = view.findViewById(AppResources.id.rb_feedback_type_product);
        this.commentsEdit = view.findViewById(AppResources.id.ed_feedback_comments);
        this.screenShotList = view.findViewById(AppResources.id.rv_screen_shot);
        this.commitButton = view.findViewById(AppResources.id.btn_feedback_commit);
        this.commentsCountView = view.findViewById(AppResources.id.tv_feedback_comments_count);
        this.screenShotCountView = view.findViewById(AppResources.id.tv_screen_shot_count);
        this.commentsEdit.addTextChangedListener(this);

        this.screenShotCountView.setText(String.valueOf(0));
        this.commentsCountView.setText(String.valueOf(0));
        this.imagePaths = new ArrayList<>();
        this.imgAdapter = new FeedBackImgAdapter(getActivity(), this.imagePaths, this);
        this.screenShotList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
            false));
        this.screenShotList.setAdapter(imgAdapter);

        this.commitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                String comments = commentsEdit.getText().toString().trim();
                NemoSDK.getInstance().sendFeedbackLog(comments);
                showSendingDialog();
                // The no-argument Handler uses the looper of the current thread. Because it is
                // created in a click callback on the main thread, the delayed runnable runs there
                // too. The toast and close come from this fixed 3000 ms timer. Nothing here waits
                // for the send to finish.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissSendingDialog();
                        Toast.makeText(getContext(), getString(AppResources.string.xy_feedback_success), Toast.LENGTH_SHORT)
                            .show();
                        viewModel.setFeedbackShown(false);
                    }
                }, 3000);
            }
        });
    }

    private void showSendingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(AppResources.string.xy_feedback_sending);
            // Cannot be dismissed by the user, so the form stays blocked for the whole delay.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void dismissSendingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The count is the raw length, including spaces. For example, "  hi" shows 4, even though
        // the text sent on commit is trimmed.
        String inputText = charSequence == null ? "" : String.valueOf(charSequence);
        this.commentsCountView.setText(String.valueOf(inputText.length()));
        this.commitButton.setEnabled(!TextUtils.isEmpty(inputText));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onValueIncreased(int position) {
        // The path is read before removal so that its file can be deleted afterward. position must
        // be a valid index into imagePaths.
        String imgPath = imagePaths.get(position);
        imagePaths.remove(position);
        imgAdapter.notifyItemRemoved(position);
        // Rebinds every row from position to the old end. For example, with 3 images and position
        // 1, the new size is 2, so 2+1-1 = 2 rows starting at 1 are refreshed, and their bound
        // positions stay correct.
        imgAdapter.notifyItemRangeChanged(position, imagePaths.size()+1-position);
        new File(imgPath).delete();
        screenShotCountView.setText(String.valueOf(imagePaths.size()));
    }

    @Override
    public void onDestroy() {
        // Deletes every copy still attached when the fragment is destroyed, whether or not the
        // feedback was sent.
        super.onDestroy();
        if (!imagePaths.isEmpty()) {
            for (String path : imagePaths) {
                new File(path).delete();
            }
        }
    }

    @Override
    public void onValueDecreased(int position) {
        // The picker opens only after the storage permission result arrives, and only if it was
        // granted.
        PermissionUtil.requestStoragePermission(requireActivity(), this::openImagePicker);
    }

    private void openImagePicker(boolean hasPermission) {
        if (hasPermission) {
            Intent intent = new Intent(getActivity(), MultipleImageChooserForShareImgActivity.class);
            intent.putExtra("requestCode", 18);
            // Caps the selection at the free slots out of four. For example, with one image
            // attached the chooser allows up to three more.
            intent.putExtra("maxCount",4 - this.imagePaths.size());
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    /**
     * Decoding and re-encoding are slow, so all the work moves to the background executor.
     */
    public void onImagesSelected(ArrayList<ImageParams> paths) {
        AppExecutors.getInstance().backgroundThread().execute(() -> {
            processImages(paths);
        });
    }

    /**
     * 图片选取回调，在子线程处理
     */
    private void processImages(ArrayList<ImageParams> paths) {
        // Images whose copy failed (null or empty path) are skipped, so the count can end up lower
        // than the number chosen.
        List<String> saved = new ArrayList<>();
        for (ImageParams img: paths) {
            String path = saveCompressedImage(getContext(), img.path);
            if (!TextUtils.isEmpty(path)) {
                saved.add(path);
            }
        }
        // View updates must happen on the main thread, so the refresh is posted back there after
        // the loop.
        AppExecutors.getInstance().mainThread().execute(() -> {
            imagePaths.addAll(saved);
            refreshImageCount();
        });
    }

    private void refreshImageCount() {
        screenShotCountView.setText(String.valueOf(imagePaths.size()));
        imgAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the absolute path of a new JPEG copy of filePath, downsampled toward 1280x720 and
     * turned upright using its EXIF orientation. It returns null if any IOException occurs, after
     * deleting the partial output file. The source is read three times: once for EXIF, once for
     * bounds and once for pixels.
     */
    private String saveCompressedImage(Context context, String filePath) {
        File sdkDir = context.getExternalFilesDir(".ainemo.sdk." + context.getPackageName());
        if (!sdkDir.exists()) {
            if (!sdkDir.mkdirs()) {
                return null;
            }
        }
        // The millisecond timestamp gives each copy its own name under the shared directory.
        File compressImageFile = new File(sdkDir, "feedback_" + System.currentTimeMillis() + ".JPG");
        int w = 1280;
        int h = 720;
        Uri imgUri = Uri.fromFile(new File(filePath));

        Bitmap bm;
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {

            int rotate = readExifRotation(context, imgUri);
            inputStream = context.getContentResolver().openInputStream(imgUri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight. No pixel
            // memory is allocated.
            BitmapFactory.decodeStream(inputStream, null, opts);

            // 压缩图片
            opts.inSampleSize = calculateInSampleSize(opts, w, h);

            opts.inJustDecodeBounds = false;
            // A fresh stream is opened because the bounds pass has already read the first one.
            closeQuietly(inputStream);
            inputStream = context.getContentResolver().openInputStream(imgUri);
            bm = BitmapFactory.decodeStream(inputStream, null, opts);
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // Creates a new rotated bitmap with filtering on. The sampled size is kept, with
                // width and height swapped for 90 and 270 degrees.
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), matrix, true);
            }

            int kbSize = bm.getByteCount();

            out = new FileOutputStream(compressImageFile);
            // Quality 100 means the file size is reduced only by the downsampling, not by JPEG
            // compression.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bm.recycle();
            return compressImageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            if (compressImageFile.exists()) {
                compressImageFile.delete();
            }
        } finally {
            closeQuietly(out);
            closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Returns the clockwise degrees needed to show the image upright: 0, 90, 180 or 270. Below API
     * 24 it always returns 0, since ExifInterface's InputStream constructor needs API 24. Any
     * other orientation tag, including mirrored ones, also gives 0, as does a read failure.
     */
    private static int readExifRotation(Context context, Uri imgUri) {
        int rotate = 0;
        if (Build.VERSION.SDK_INT < 24) {
            return rotate;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(imgUri);
            if (in != null) {
                ExifInterface exif = new ExifInterface(in);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                if (ExifInterface.ORIENTATION_ROTATE_90 == orientation) {
                    rotate = 90;
                } else if (ExifInterface.ORIENTATION_ROTATE_180 == orientation) {
                    rotate = 180;
                } else if (ExifInterface.ORIENTATION_ROTATE_270 == orientation) {
                    rotate = 270;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return rotate;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Sampling applies only when both sides exceed the target. Ratios use integer division.
        // For example, 4000x3000 gives width ratio 3 and height ratio 4, so the sample size is 3.
        // A 1920x1080 image gives 1, and a 1000x3000 image stays at 1.
        if (height > reqHeight && width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = height / reqHeight;
            final int widthRatio = width / reqWidth;
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = Math.min(widthRatio, heightRatio);
        }

        return inSampleSize;
    }

    /**
     * A null argument is ignored. A close failure is printed and not thrown, so the finally block
     * in saveCompressedImage always tries to close both streams.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
