/*
 * Helpers for an incoming share. getSharedUris pulls content Uris out of the intent and
 * getPathsFromUris turns them into file paths. shareToIm hands a processor to the messaging share
 * service, and buildShareTipView makes the tip view that shows a file count. Failures are logged
 * through ShareLog and shrink the result rather than throw.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.im.base.model.share.ShareModel;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    public static final String LOG_TAG = "ShareUtils";

    /**
     * The result is never null; an error is logged and returns whatever was collected so far.
     */
    public static List<Uri> getSharedUris(Intent intent) {
        List<Uri> result = new ArrayList<>();
        if (intent == null) {
            return result;
        }

        try {
            // EXTRA_STREAM takes priority: a single Uri is returned alone, and otherwise the
            // extra's list form is used.
            if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                Uri singleUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (singleUri == null) {
                    List<Uri> multiUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (multiUri != null && !multiUri.isEmpty()) {
                        result.addAll(multiUri);
                    }
                } else {
                    result.add(singleUri);
                    return result;
                }
            } else {
                Uri uri = intent.getData();
                String dataType = intent.getType();
                if (uri != null && !(dataType == null || dataType.isEmpty() || "*/*".equals(dataType))) {
                    result.add(uri);
                } else {
                    //非标准方式：从其他 extra 中查找 Uri
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // Returns the first Uri-valued extra found in the bundle's key iteration
                        // order.
                        for (String key : extras.keySet()) {
                            Object d = extras.get(key);
                            if (d instanceof Uri && !Intent.EXTRA_STREAM.equals(key)) {
                                Uri findUri = (Uri) d;
                                result.add(findUri);
                                return result;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ShareLog.error(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Both arguments must be non-null. The callback only logs, so the caller gets no result. When
     * no MessageShareBuilder is registered, the share is dropped after a log line.
     */
    public static void shareToIm(final Activity activity, final BaseShareProcessor processor) {
        if(activity == null ||processor == null){
            ShareLog.error(LOG_TAG,"activity or processor is null");
            return;
        }
        ShareLog.error(LOG_TAG,"sendToIM：" + processor.getClass());

        MessageShareBuilder builder = ServiceLocator2.getService(MessageShareBuilder.class);
        if(builder != null){
            builder.share(processor, new ResultView() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorType, String errorMsg) {
                    ShareLog.error(LOG_TAG,"分享失败：" + errorType + ", " + errorMsg);
                }

                @Override
                public void onLoading() {
                    ShareLog.error(LOG_TAG,"分享成功");
                }
            });
        }else{
            ShareLog.error(LOG_TAG,"分享失败，IMMessageShareService不存在");
        }
    }

    /**
     * Inflates the layout without a parent, so the caller must attach the view. The count is
     * passed to the string format as text.
     */
    public static View buildShareTipView(Context context, int count) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.external_share_common_content_layout, null);
        TextView tipTextTV = (TextView) view.findViewById(R.id.tv_common_tip);
        tipTextTV.setText(String.format(context.getString(R.string.share_file_tips), "" + count));
        return view;
    }

    /**
     * Looks up the source app once per model, each time from the same activity.
     */
    private static void fillSourceAppNames(Activity activity, List<ShareModel> models) {
        for (ShareModel model : models) {
            ExternalShareInfoHelper.fillSourceAppName(model, activity);
        }
    }

    /**
     * Returns an empty list for null or empty input. When system share is unavailable, the
     * resolved paths are used directly; otherwise each Uri's content is copied to the temp
     * directory. Uris that give no path are logged and skipped, so the result can be shorter than
     * the input and positions need not match.
     */
    public static List<String> getPathsFromUris(Activity activity, List<Uri> streamUris) {
        List<String> paths = new ArrayList<>();
        if(streamUris == null || streamUris.size() == 0){
            return paths;
        }
        boolean isSystemAvailable = ShareManager2.Companion.getInstance(activity).isSystemShareAvailable();
        String path;
        if(!isSystemAvailable){
            for(Uri streamUri : streamUris){
                path = UriPathResolver.resolvePath(activity,streamUri);
                if(!TextUtils.isEmpty(path)){
                    paths.add(path);
                }else{
                    ShareLog.error(LOG_TAG,"can't get path from uri:" + (streamUri != null ? streamUri.toString() :""));
                }
            }
            return paths;
        }
        for(Uri streamUri : streamUris){
            path = FileUtil6.getFilePathFromUri(activity,streamUri);
            if(!TextUtils.isEmpty(path)){
                paths.add(path);
            }else{
                ShareLog.error(LOG_TAG,"can't get path from uri:" + (streamUri != null ? streamUri.toString() :""));
            }
        }
        return paths;
    }

}
