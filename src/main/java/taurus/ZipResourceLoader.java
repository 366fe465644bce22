/*
 * Reads a zipped app by unpacking every file entry into an in-memory map keyed by entry name. The
 * map is filled the first time readEntry misses. Config, app script and info go through readEntry,
 * but the shared script and pages are read from the map alone. Those two are therefore found only
 * after one of the readEntry loads has run.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceLoader extends ResourceLoader2<File> {

    /**
     * Maps each entry name to its decoded text, and directory entries are never added.
     */
    private Map<String, String> contents = new HashMap<String,String>();

    public ZipResourceLoader(Context context, File source) {
        super(context, source);
    }

    @Override
    public String loadAppConfig(){
        return readEntry("app.config.json");
    }

    @Override
    public String loadAppJs() {
        return readEntry("app.js");
    }

    @Override
    public String loadLibJs() {
        return contents.get("share.js");
    }

    @Override
    public String loadPage(String url) {
        String page = contents.get(url);
        String pageContent = loadLibJs();
        if(!TextUtils.isEmpty(pageContent) && page != null){
            pageContent += page;
        } else {
            pageContent = page;
        }
        return pageContent;
    }

    @Override
    public String loadAppInfo(){
        return readEntry("app.info.json");
    }

    /**
     * Removes the entry after returning it, so a second call for the same name misses and re-reads
     * the whole zip. An empty value also triggers a re-read, and that re-read overwrites existing
     * keys.
     */
    private String readEntry(String entry){
        String config = contents.get(entry);
        if(TextUtils.isEmpty(config)) {
            readZipEntries();
            config = contents.get(entry);
        }
        contents.remove(entry);
        return config;
    }

    /**
     * An empty zip returns before enumerating. Any exception stops the scan but keeps the entries
     * read so far. Each entry stream and the zip are closed.
     */
    private void readZipEntries(){
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(source);
            if(zipFile.size() == 0) {
                return;
            }
            Enumeration enumeration = zipFile.entries();
            if (enumeration == null) {
                return;
            }
            while (enumeration.hasMoreElements()){
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                if(zipEntry == null || zipEntry.isDirectory()){
                    continue;
                }
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                contents.put(zipEntry.getName(), FileUtils4.readStream(inputStream));
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
