/*
 * Captures raw PCM bytes to test.pcm in the app's external music directory, and on stop converts
 * that file to test.wav beside it. Calls must go start, then write any number of times, then stop.
 * outputStream is only assigned in start and stays null if the file cannot be opened, so write or
 * stop without a successful start throws NullPointerException. The sampleRate and channelCount
 * saved by start are passed to the converter.
 */
package taurus;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmFailRecorder {
    private static final String tag = "RecordToFailHelper";
    private FileOutputStream outputStream;
    private int sampleRate;
    private int channelCount;


    public void start(Context context, int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;

        File recordFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test.pcm");

        boolean directoryCreated = recordFile.mkdirs();

        if (!directoryCreated) {
            Log.e(tag, "Directory not created");
        }

        if (recordFile.exists()) {
            //删除文件
            recordFile.delete();
        }

        recordFile.getAbsolutePath();
        try {
            //打开文件
            outputStream = new FileOutputStream(recordFile);
        } catch (FileNotFoundException e) {
            DDLog.a(tag, e);
        }
    }

    public void write(byte[] bytes, int size) {
        try {
            // Writes the first size bytes of the array; an IOException is logged and dropped, so
            // later writes still go ahead.
            outputStream.write(bytes, 0, size);
        } catch (IOException e) {
            DDLog.a(tag, e);
            Log.i(tag, "record error:" + e.getMessage());
        }
    }

    public void stop(Context context) {
        try {
            outputStream.close();
            // Conversion only runs when close succeeds; a failed close is logged and no WAV is
            // produced.
            convertToWav(context);
        } catch (IOException e) {
            DDLog.a(tag, e);
        }
    }

    private void convertToWav(Context context) {
        PcmToWavConverter converter =
                new PcmToWavConverter(
                        channelCount, sampleRate, 2);

        // These paths are rebuilt from the same directory and file name used in start, so the two
        // must stay in step.
        File recordFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test.pcm");
        File wavFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test.wav");

        boolean directoryCreated = wavFile.mkdirs();
        if (!directoryCreated) {
            Log.e(tag, "wavFile Directory not created");
        }

        if (wavFile.exists()) {
            wavFile.delete();
        }

        converter.convert(recordFile.getAbsolutePath(), wavFile.getAbsolutePath());

        Log.e(tag, "wavFile Directory finish");
    }
}
