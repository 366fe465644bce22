/*
 * Reads an unpacked app from a directory. Config, app script, shared script and info each come
 * from a fixed file name under source, decoded as UTF-8, and pages are read by relative url. A
 * missing or empty file, or any read error, yields null, and errors are logged rather than thrown.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DirectoryResourceLoader extends ResourceLoader2<File> {

    public DirectoryResourceLoader(Context context, File source) {
        super(context, source);
    }

    @Override
    public String loadAppConfig(){
        String result = null;
        try {
            byte[] bytes = readFileBytes(resolvePath("app.config.json"));
            if(bytes != null && bytes.length > 0){
                result = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            WindmillLog.logError("[CommonFileLoader]", "loadAppConfig error", e);
        }
        return result;
    }

    @Override
    public String loadAppJs() {
        String result = null;
        try {
            byte[] bytes = readFileBytes(resolvePath("app.js"));
            if(bytes != null && bytes.length > 0){
                result = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            WindmillLog.logError("[CommonFileLoader]", "loadAppJs error", e);
        }
        return result;
    }

    @Override
    public String loadLibJs() {
        String result = null;
        try {
            byte[] bytes = readFileBytes(resolvePath("share.js"));
            if(bytes != null && bytes.length > 0){
                result = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            WindmillLog.logError("[CommonFileLoader]", "loadLibJs error", e);
        }
        return result;
    }

    /**
     * The url is joined to source as given, so source /data/app and url pages/index.js give
     * /data/app/pages/index.js. A non-empty shared script is placed in front of the page text.
     */
    @Override
    public String loadPage(String url) {
        String pageFile = source.getPath() + File.separator + url;
        String pageContent = loadLibJs();
        if(!TextUtils.isEmpty(pageContent)){
            pageContent += FileUtils4.readFileOrAsset(pageFile, context);
        } else {
            pageContent = FileUtils4.readFileOrAsset(pageFile, context);
        }
        return pageContent;
    }

    @Override
    public String loadAppInfo(){
        String result = null;
        try {
            byte[] bytes = readFileBytes(resolvePath("app.info.json"));
            if(bytes != null && bytes.length > 0){
                result = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            WindmillLog.logError("[CommonFileLoader]", "loadAppInfo error", e);
        }
        return result;
    }

    /**
     * Relies on File's string form, which is its path, so this matches the join used in loadPage.
     */
    private String resolvePath(String subPath){
        return source + File.separator + subPath;
    }
    /**
     * Returns null when the file does not exist. Other I/O errors propagate to the callers, which
     * catch and log them.
     */
    public byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        if(file.exists()) {
            return com.selrovel.protocol.util.IOUtils.toByteArray(new FileInputStream(file));
        }
        return null;
    }
}
