/*
 * Wraps the system vibrator for one-shot and patterned vibration. It uses VibrationEffect on API
 * 26 and later and the older overloads before that. Every call looks up the Vibrator from the
 * given context again and catches exceptions, so failures never reach the caller.
 */
package taurus

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrationHelper {

    private const val TAG = "VibratorUtils"
    /**
     * Repeat index meaning the pattern plays once. Other values are indexes into the pattern where
     * looping restarts.
     */
    const val NO_REPEAT = -1

    @JvmStatic
    fun vibrate(context: Context?, pattern: LongArray) {
        vibrateRepeat(context, pattern, NO_REPEAT)
    }

    @JvmStatic
    fun vibrateRepeat(context: Context?, pattern: LongArray, repeat: Int) {
        try {
            // A null context or a missing service gives a null vibrator, and the call below then
            // does nothing.
            val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createWaveform(pattern, repeat))
            } else {
                vibrator?.vibrate(pattern, repeat)
            }
        } catch (e: Exception) {
            Logger3.error("mozi_conf", TAG, "vibrator failed: " + e.message)
        }
    }

    @JvmStatic
    fun vibrateOnce(context: Context?, duration: Long) {
        try {
            // Same lookup as above; a null context makes this a silent no-op.
            val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(
                    duration, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator?.vibrate(duration)
            }
        } catch (e: Exception) {
            Logger3.error("mozi_conf", TAG, "vibrator failed: " + e.message)
        }
    }
}
