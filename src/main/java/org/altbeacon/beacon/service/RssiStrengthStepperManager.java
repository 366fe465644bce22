/*
 * Maps one received signal strength reading to one of four StrengthLevel steps, using integer
 * thresholds held in a lazily filled singleton. init loads the thresholds once: first from a JSON
 * array the caller passes, otherwise from the built-in table entry for the device model string or
 * its "default" entry. updateStepperConfig turns each array position into a threshold-to-level
 * entry in a sparse map kept sorted by key. getRssiStrengthLevel walks that map from the highest
 * threshold down and returns the level at once when it is the same as or stronger than the
 * previous level. On a drop, it may keep STRONG when RSSI smoothing is enabled and enough recent
 * scans still reach the STRONG threshold; getCurrentStepperConfig prints the loaded map and
 * returns null until init has succeeded.
 */
package org.altbeacon.beacon.service;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.List;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.logging.LogManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance, whose stepperValueMap and isInited fields are read or written by init,
 * updateStepperConfig and getRssiStrengthLevel; of these methods only init is synchronized.
 */
public class RssiStrengthStepperManager {

    /**
     * Log tag for the per-reading level lines and the empty-config message; the smoothing
     * breakdown is logged under its own "PercentShotInfo" tag instead.
     */
    private static final String TAG = "RssiStrengthStepperManager";

    /**
     * Created eagerly when the class loads, so INSTANCE() never returns null and every caller
     * shares the same threshold map and init flag.
     */
    private static RssiStrengthStepperManager sStepperManager = new RssiStrengthStepperManager();
    /**
     * Maps a threshold in whole RSSI units to the level reached at or above it. SparseArrayCompat
     * keeps keys in ascending order, so index 0 holds the most negative threshold and the last
     * index holds the one nearest zero; both the lookup walk and the text dump rely on that order.
     * Keys are unique, so a threshold that is put twice keeps only the last level given for it.
     */
    private SparseArrayCompat<StrengthLevel> stepperValueMap = new SparseArrayCompat<>();
    /**
     * Becomes true only after a configuration has been applied without throwing. It stops repeat
     * init calls, makes getCurrentStepperConfig return null before then, and triggers the lazy
     * init in getRssiStrengthLevel.
     */
    private boolean isInited = false;

    /**
     * Returns the eagerly created shared instance; nothing here replaces or resets it, so its map
     * lasts as long as the class stays loaded.
     */
    public static RssiStrengthStepperManager INSTANCE() {
        return sStepperManager;
    }

    /**
     * Loads thresholds at most once per instance. A non-null config is tried first; if it is null
     * or applying it throws, the built-in table is used. Being synchronized, concurrent first
     * calls run one after another, and the later call sees isInited and returns. Exceptions are
     * printed and swallowed, so a caller can only learn which source took effect through
     * getCurrentStepperConfig.
     */
    public synchronized void init(JSONArray config) {
        // Once a table is loaded, later calls are ignored, including the null calls from
        // getRssiStrengthLevel. A config passed after that has no effect; only a direct
        // updateStepperConfig call can still add entries.
        if(isInited) {
            return;
        }
        // A null config skips straight to the fallback without touching the map.
        if(config != null) {
            try{
                // If this throws partway, for example on a non-numeric element or a fifth element,
                // the entries already put stay in the map. The fallback's entries are then added
                // to them and replace any equal thresholds.
                updateStepperConfig(config);
                // Reached only when the whole array was applied, which makes the fallback block
                // below skip.
                isInited = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Runs when no config was given or when applying the given one threw.
        if(!isInited) {
            try{
                // Fall back to the built-in per-model thresholds
                JSONArray result = null;
                // The constant is an object of model-string keys to threshold arrays. A parse
                // failure would land in the catch below and leave isInited false, so the next
                // getRssiStrengthLevel call would run init again.
                JSONObject defaultConfig = new JSONObject(DEFAULT_STEPPER_CONFIG);
                // Used as the lookup key into the table. Matching is by exact key string, so any
                // difference in case or spacing falls through to the default entry.
                String model = Build.getMODEL();
                // A null or empty model string skips the per-model lookup and goes straight to the
                // default entry.
                if(!TextUtils.isEmpty(model)) {
                    // optJSONArray returns null instead of throwing when the key is missing or its
                    // value is not an array; that is what lets the null check below choose the
                    // fallback.
                    result = defaultConfig.optJSONArray(model);
                }
                // Taken both when the model has no entry and when the model string was empty.
                if(result == null) {
                    // The shipped constant contains a "default" array, so result is non-null after
                    // this line for that table.
                    result = defaultConfig.optJSONArray("default");
                }
                // With the default entry [-66, -75, -85], this puts -66 to STRONG, -75 to MEDIUM
                // and -85 to LOW.
                updateStepperConfig(result);
                // Would be set even for a null result, because updateStepperConfig then only logs
                // and returns. In that case the map keeps whatever it already held, possibly
                // nothing, and every later reading would come out WEAK.
                isInited = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds debug text of the loaded table, one "[LEVEL(value):threshold]," item per entry in
     * ascending threshold order, with a comma after every item including the last. With the
     * default table the result is "[LOW(2):-85],[MEDIUM(1):-75],[STRONG(0):-66],". Returns null
     * before a successful init and an empty string if the map holds nothing.
     */
    public String getCurrentStepperConfig() {
        if(!isInited) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // keyAt and valueAt walk the sorted storage by position, so the text follows threshold
        // value, not the order in which the config listed the entries.
        for(int i=0;i<stepperValueMap.size();i++) {
            int key = stepperValueMap.keyAt(i);
            StrengthLevel value = stepperValueMap.valueAt(i);
            stringBuilder.append(String.format("[%s(%s):%s]", value.name(), value.getValue(), key));
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * Turns a JSON array of integer thresholds into map entries, where array position i picks
     * StrengthLevel.values()[i]: 0 is STRONG, 1 MEDIUM, 2 LOW and 3 WEAK. The map is never cleared
     * here, so entries from earlier calls remain and only equal thresholds are replaced. A
     * non-numeric element makes getInt throw JSONException, and a fifth element makes the values()
     * index throw ArrayIndexOutOfBoundsException; either way the earlier elements have already
     * been put.
     */
    public void updateStepperConfig(JSONArray config) throws Exception {
        // A null array counts as nothing to apply: it only logs and returns without throwing, so a
        // caller such as init treats it as success.
        if(config == null) {
            LogManager.d(TAG, "empty config");
            return;
        }
        // The position in the array decides the level, so the index must start at 0 to line up
        // with STRONG.
        int index = 0;
        while (index < config.length()) {
            // Elements are read in array order, but the map sorts by key, so ascending, descending
            // or mixed input all give the same lookup order.
            int value = config.getInt(index);
            // A threshold repeated in the array keeps the later position's level. The built-in
            // [-66, -66, -79] leaves -66 mapped to MEDIUM with no STRONG entry, so the threshold
            // walk can never return STRONG for that table. Order also comes from the numbers: in
            // [-66, -62, -75] the MEDIUM threshold -62 is checked before STRONG's -66.
            stepperValueMap.put(value, StrengthLevel.values()[index]);
            index ++;
        }
    }

    /**
     * Classifies one reading for the beacon at address, given the level reported last time as
     * preLevel. It finds the highest threshold the reading reaches; a level equal to or stronger
     * than preLevel is returned at once. A weaker level, or no match at all (WEAK), goes through
     * the optional smoothing hold, which can only keep STRONG. preLevel is dereferenced as soon as
     * a threshold is reached, so it must be non-null.
     */
    public StrengthLevel getRssiStrengthLevel(String address, double dearRssi, double rssi, StrengthLevel preLevel) {
        // Sets up lazily with the built-in table; init is synchronized and returns at once if
        // another thread has already finished it.
        if(!isInited) {
            init(null);
        }
        // The result when the reading is below every threshold, including when the map is empty.
        // WEAK has no threshold of its own in a three-entry table, so this is the only way it is
        // reached.
        StrengthLevel result = StrengthLevel.WEAK;
        // A zero rssi is replaced by dearRssi, so the thresholds are compared against dearRssi in
        // that case, and the log lines then show the same value twice.
        if(rssi == 0) {
            rssi = dearRssi;
        }
        // Thresholds are sorted ascending, so walk from the strongest one down
        int size = stepperValueMap.size();
        // Walks from the last index, the threshold nearest zero, down to index 0, so the first key
        // not above rssi is the highest threshold the reading reaches. With the default table and
        // rssi -70, -66 is skipped and -75 matches, giving MEDIUM; rssi -66 matches STRONG exactly
        // because the test is inclusive.
        for(int index = size - 1;index>=0;index--) {
            int key = stepperValueMap.keyAt(index);
            StrengthLevel value = stepperValueMap.valueAt(index);
            if(key <= rssi) {
                // A lower value means stronger, so this holds when the new level is the same as or
                // stronger than preLevel. For example, MEDIUM (1) after LOW (2) is returned at
                // once, while MEDIUM after STRONG (0) goes to the else branch.
                if(value.getValue() <= preLevel.getValue()) {
                    // Logged under TAG just before the early return, so both exits leave one line
                    // per call in the same address, dearRssi, rssi, level format.
                    LogManager.i(TAG, String.format("%s : %s : %s : %s", address, dearRssi, rssi, value.name()));
                    return value;
                } else {
                    // A drop to a weaker level is kept as the provisional result; the break stops
                    // the lower thresholds from replacing it with an even weaker level.
                    result = value;
                    break;
                }
            }
        }
        // The hold below runs only when smoothing is switched on in BeaconManager; without
        // smoothing, every drop is returned as found.
        if(BeaconManager.isEnableRssiSmoothing()) {
            // Share of recent scans at or above the previous level's threshold
            double percentShot = 0;
            // Recent readings for this address from the shared smoother. A null list leaves
            // percentShot at 0, and so the hold cannot fire.
            List<RunningProgressiveRssiSmoother.Signal> signals = BeaconManager.getBeaconRssiSmoother().getMatchCountScannedAfterMoving(address);
            // The ratio is computed only with at least three readings and when preLevel has a
            // threshold in the map. For a table with no STRONG entry, indexOfValue returns a
            // negative index and the hold never applies.
            if(signals != null && signals.size() >= 3 && stepperValueMap.indexOfValue(preLevel) >= 0) {
                StringBuilder logBuilder = new StringBuilder();
                // The threshold at which preLevel was reached becomes the bar each recent reading
                // must meet; for STRONG under the default table it is -66.
                int level = stepperValueMap.keyAt(stepperValueMap.indexOfValue(preLevel));
                // Counts readings that reach the bar; the divisor later is signals.size(), which
                // the guard has made at least 3.
                int matchCount = 0;
                for(RunningProgressiveRssiSmoother.Signal signal : signals) {
                    // Inclusive like the walk above: a reading exactly at the threshold counts as
                    // a match.
                    if(signal.value >= level) {
                        matchCount++;
                    }
                    // Each reading is also appended with its timestamp, one per line, for the
                    // debug log line that follows the loop.
                    logBuilder.append(signal.timestamp).append("  ").append(signal.value).append("\n");
                }
                // The cast keeps the division fractional; integer division would turn 2 of 5 into
                // 0 instead of 0.4. For example, with bar -66 and readings -60, -70, -64, -80 and
                // -65, three reach the bar, giving 0.6.
                percentShot = (double) matchCount / signals.size();
                LogManager.d("PercentShotInfo", String.format("BaseRssi: %s percent: %s all scanned:\n %s", level, percentShot, logBuilder.toString()));
            }
            // Only a previous STRONG can be held; for other levels the ratio is computed and
            // logged but never used. The test is inclusive, so 2 of 5 (0.4) keeps STRONG while 1
            // of 3 (about 0.33) lets the drop through. A hold here also overrides a WEAK result
            // when the current reading reached no threshold.
            if(preLevel == StrengthLevel.STRONG && percentShot >= 0.4) {
                LogManager.i(TAG, String.format("%s : %s : %s : percent shot Strong", address, dearRssi, rssi));
                return StrengthLevel.STRONG;
            }
        }
        // Reached for a drop that the hold did not cancel, or when no threshold matched; result is
        // then either the weaker level found or WEAK.
        LogManager.i(TAG, String.format("%s : %s : %s : %s", address, dearRssi, rssi, result.name()));
        return result;
    }

    /**
     * Built-in thresholds as a JSON object keyed by model string. Each value is an array whose
     * positions map to STRONG, MEDIUM and LOW in that order, as updateStepperConfig assigns them,
     * and the last key, "default", serves any model not listed. init parses this only when no
     * usable config was passed in. Each array must stay at four integers or fewer. If "default"
     * were removed, an unlisted model would end up with an empty map and every reading would be
     * WEAK.
     */
    public static final String DEFAULT_STEPPER_CONFIG = "{\n" +
            "    \"R9s\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"PBEM00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"PACM00\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"A59s\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"PBCM10\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"R9s Plus\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"X21A\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"Y66\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"V1813A\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"X21i A\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"V1730EA\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"Z1i\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"V1813BA\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"V1816A\": [\n" +
            "        -66,\n" +
            "        -62,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"INE-AL00\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"CAM-TL00\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"POT-AL00a\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"NEM-TL00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"NEM-TL00H\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"SM-J7108\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"SM-J7109\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HM 6 Pro\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"PBAM00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"R11t\": [\n" +
            "        -66,\n" +
            "        -80,\n" +
            "        -90\n" +
            "    ],\n" +
            "    \"R11s Plus\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"PCGM00\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"PCEM00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"PBFM00\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"PCNM00\": [\n" +
            "        -66,\n" +
            "        -63,\n" +
            "        -76\n" +
            "    ],\n" +
            "    \"PCKM80\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"R7s\": [\n" +
            "        -66,\n" +
            "        -82,\n" +
            "        -88\n" +
            "    ],\n" +
            "    \"X9\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"Y85A\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"X7\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"V1818A\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"NEX A\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"X9Plus\": [\n" +
            "        -66,\n" +
            "        -80,\n" +
            "        -90\n" +
            "    ],\n" +
            "    \"Y83A\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"X20Plus A\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"Y69A\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"Y75s\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"V1911A\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"V1941A\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"DE106\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"NXT-DL00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"EML-AL00\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"PAR-AL00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"DUB-AL00\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"LRA-AL00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"SNE-AL00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"AQM-AL00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"BKL-AL00\": [\n" +
            "        -66,\n" +
            "        -83,\n" +
            "        -90\n" +
            "    ],\n" +
            "    \"FRD-AL10\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"COR-AL00\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"JAT-AL00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"SM-A6060\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"SM-A3050\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"MI 8\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"MI 6X\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"HM Note 7\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -86\n" +
            "    ],\n" +
            "    \"A6000\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"A77\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"R11 Plus\": [\n" +
            "        -66,\n" +
            "        -79,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"PBDM00\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"X20A\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -77\n" +
            "    ],\n" +
            "    \"V1838A\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"Y79A\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"V1730GA\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -84\n" +
            "    ],\n" +
            "    \"X9L\": [\n" +
            "        -66,\n" +
            "        -83,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"Y66i A\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"V1821A\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -76\n" +
            "    ],\n" +
            "    \"V1936A\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"MLA-AL10\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"MLA-AL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"VKY-AL00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"LYA-AL00\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"EVA-AL00\": [\n" +
            "        -66,\n" +
            "        -79,\n" +
            "        -88\n" +
            "    ],\n" +
            "    \"MRD-AL00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"VIE-AL10\": [\n" +
            "        -66,\n" +
            "        -78,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"SEA-AL10\": [\n" +
            "        -66,\n" +
            "        -78,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"STK-AL00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"X528\": [\n" +
            "        -66,\n" +
            "        -80,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"MP1602\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"MX6\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"PRA-AL00\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"NEM-AL10\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"RVL-AL09\": [\n" +
            "        -66,\n" +
            "        -61,\n" +
            "        -70\n" +
            "    ],\n" +
            "    \"PLK-UL00\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -76\n" +
            "    ],\n" +
            "    \"SM-G9500\": [\n" +
            "        -66,\n" +
            "        -83,\n" +
            "        -86\n" +
            "    ],\n" +
            "    \"SM-G9550\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -81\n" +
            "    ],\n" +
            "    \"SM-N9600\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"SM-G9600\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"SM-G9730\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"SM-M3070\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"SM-G8850\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HM 5 Plus\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"MI 6\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HM Note 5\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -76\n" +
            "    ],\n" +
            "    \"HM Note 4\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"HM 4\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"HM K20\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -86\n" +
            "    ],\n" +
            "    \"MI PLAY\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"HM K20 Pro\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"R11s\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"R7\": [\n" +
            "        -66,\n" +
            "        -80,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"X9007\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"Z3x\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"X9i\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -76\n" +
            "    ],\n" +
            "    \"V1832A\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"V1831A\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"V1836A\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -76\n" +
            "    ],\n" +
            "    \"V1731CA\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"Y18L\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"BLN-AL10\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"WAS-TL10\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"LDN-AL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -76\n" +
            "    ],\n" +
            "    \"SLA-AL00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"DIG-AL00\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"WAS-AL00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HMA-AL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"GLK-AL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"SPN-AL00\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -81\n" +
            "    ],\n" +
            "    \"DUA-AL00\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"m3 note\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"BLN-TL10\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"LLD-AL00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"PRA-AL00X\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"CAM-AL00\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"LND-AL30\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HRY-AL00Ta\": [\n" +
            "        -66,\n" +
            "        -63,\n" +
            "        -77\n" +
            "    ],\n" +
            "    \"YAL-AL00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"YAL-AL10\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"DLI-AL10\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"BKK-AL10\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"SM-A8050\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"HM Note 4X\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"HM 6A\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HM 6\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HM 3S\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"MI CC 9\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HM 7A\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HM S2\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"A57\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"R11\": [\n" +
            "        -66,\n" +
            "        -83,\n" +
            "        -90\n" +
            "    ],\n" +
            "    \"A83\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"PAAM00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"PCAM10\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"PDCM00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"PCKM00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"V1813T\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"V1913T\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"X9s\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"V1913A\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"V1814T\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"V1916A\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"V1945A\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"V1732A\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"V1818CA\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"EVA-TL00\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"CLT-AL01\": [\n" +
            "        -66,\n" +
            "        -59,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"JKM-AL00a\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -84\n" +
            "    ],\n" +
            "    \"ELE-AL00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"VOG-AL00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"FIG-AL00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"TRT-AL00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"LIO-AL00\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"VOG-AL10\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"X520\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"M5 Note\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -77\n" +
            "    ],\n" +
            "    \"M973Q\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"16th\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -77\n" +
            "    ],\n" +
            "    \"M881Q\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"M928Q\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"TA-1000\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"PCT-AL10\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"OXF-AN00\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -70\n" +
            "    ],\n" +
            "    \"JSN-AL00a\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -69\n" +
            "    ],\n" +
            "    \"STF-AL10\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"NEM-UL10\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"MYA-AL10\": [\n" +
            "        -66,\n" +
            "        -78,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"TNY-AL00\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"AUM-AL00\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"SM-G9650\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"SM-A530N\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -75\n" +
            "    ],\n" +
            "    \"SM-G9708\": [\n" +
            "        -66,\n" +
            "        -64,\n" +
            "        -68\n" +
            "    ],\n" +
            "    \"SM-A7050\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"SM-A7070\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"MI MAX 3\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"MI 9 pro 5G\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"HM 4A\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"MIX 2\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"MI 5\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"MI MAX\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"MI 5s Plus\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"HM Note 7 Pro\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"HM 7\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"HM NOTE 2\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -76\n" +
            "    ],\n" +
            "    \"HD1910\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"RMX1851\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"LG-M700\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"A73\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -89\n" +
            "    ],\n" +
            "    \"PADM00\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -87\n" +
            "    ],\n" +
            "    \"PAFM00\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -86\n" +
            "    ],\n" +
            "    \"PBBM00\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"PBCM30\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"PCAM00\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"PCAT10\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"PCCM00\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -86\n" +
            "    ],\n" +
            "    \"PCDM10\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"PCHM10\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"PCLM10\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"R9sk\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"R9st\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"A79\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"U1\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"V1809A\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"V1814A\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -86\n" +
            "    ],\n" +
            "    \"V1824BA\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"V1901A\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"V1901T\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"V1914A\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"V1921A\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"X9s Plus\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -86\n" +
            "    ],\n" +
            "    \"Y55A\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"Y67\": [\n" +
            "        -66,\n" +
            "        -80,\n" +
            "        -89\n" +
            "    ],\n" +
            "    \"Y71\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"Y71A\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"Z1\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"DT1901A\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"OC105\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"OD103\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -88\n" +
            "    ],\n" +
            "    \"OE106\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"OS105\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"ALP-AL00\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"ANE-AL00\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"ARS-AL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -88\n" +
            "    ],\n" +
            "    \"BAC-AL00\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"BLA-AL00\": [\n" +
            "        -66,\n" +
            "        -63,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"CAZ-AL10\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"CAZ-TL10\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"EVA-AL10\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"EVA-CL00\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"EVA-DL00\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"EVR-AN00\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -89\n" +
            "    ],\n" +
            "    \"FLA-AL10\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -87\n" +
            "    ],\n" +
            "    \"FLA-AL20\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -86\n" +
            "    ],\n" +
            "    \"HLK-AL00\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"HLK-AL10\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"HWI-AL00\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -88\n" +
            "    ],\n" +
            "    \"KNT-AL10\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"LON-AL00\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"MAR-AL00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"MHA-AL00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"NXT-TL00\": [\n" +
            "        -66,\n" +
            "        -66,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"PIC-AL00\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"RNE-AL00\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"SEA-AL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"TRT-AL00A\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"VCE-AL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -89\n" +
            "    ],\n" +
            "    \"VTR-AL00\": [\n" +
            "        -66,\n" +
            "        -67,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"GN8003\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"S10L\": [\n" +
            "        -66,\n" +
            "        -79,\n" +
            "        -87\n" +
            "    ],\n" +
            "    \"X620\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"M811Q\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"PRO 6\": [\n" +
            "        -66,\n" +
            "        -80,\n" +
            "        -88\n" +
            "    ],\n" +
            "    \"PRO 7 Plus\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -88\n" +
            "    ],\n" +
            "    \"ARE-AL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"BND-AL10\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"CAM-UL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"DUK-AL20\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"FRD-DL00\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"HRY-AL00a\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -88\n" +
            "    ],\n" +
            "    \"KIW-TL00\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"KNT-UL10\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"STF-AL00\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"YAL-AL50\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"SM-A5070\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"SM-A9080\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"SM-G6200\": [\n" +
            "        -66,\n" +
            "        -71,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"SM-G9208\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"SM-G9300\": [\n" +
            "        -66,\n" +
            "        -73,\n" +
            "        -85\n" +
            "    ],\n" +
            "    \"SM-G9750\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"HM 5A\": [\n" +
            "        -66,\n" +
            "        -76,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"HM Note 5A\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"HM NOTE 8\": [\n" +
            "        -66,\n" +
            "        -65,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"HM Note 8 Pro\": [\n" +
            "        -66,\n" +
            "        -72,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"MI 5X\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"MI 8 Lite\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"MI 8 SE\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"MI 8 UD\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"MI 9\": [\n" +
            "        -66,\n" +
            "        -77,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"MI 9 SE\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"Mi Note 3\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"MI-4C\": [\n" +
            "        -66,\n" +
            "        -68,\n" +
            "        -82\n" +
            "    ],\n" +
            "    \"MIX 3\": [\n" +
            "        -66,\n" +
            "        -69,\n" +
            "        -80\n" +
            "    ],\n" +
            "    \"HD1900\": [\n" +
            "        -66,\n" +
            "        -70,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"RMX1901\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -79\n" +
            "    ],\n" +
            "    \"RMX1931\": [\n" +
            "        -66,\n" +
            "        -74,\n" +
            "        -78\n" +
            "    ],\n" +
            "    \"Nexus 6P\": [\n" +
            "        -70,\n" +
            "        -71,\n" +
            "        -83\n" +
            "    ],\n" +
            "    \"default\": [\n" +
            "        -66,\n" +
            "        -75,\n" +
            "        -85\n" +
            "    ]\n" +
            "}";

    /**
     * The steps returned by getRssiStrengthLevel and stored in the threshold map. The numeric
     * value grows as the signal weakens and follows declaration order. Two things depend on that:
     * updateStepperConfig maps config position i to values()[i], and getRssiStrengthLevel compares
     * getValue() to decide whether a level is stronger. Reordering or inserting constants would
     * change what every existing config array means.
     */
    public enum StrengthLevel {
        /**
         * Value 0 is the strongest step and the only one the smoothing hold in
         * getRssiStrengthLevel can keep after a drop.
         */
        STRONG(0),
        /**
         * Config position 1; in the built-in table, the second threshold of each array.
         */
        MEDIUM(1),
        /**
         * Config position 2; in the built-in table, the last and most negative threshold of most
         * arrays.
         */
        LOW(2),
        /**
         * Has the highest value and is config position 3; it is also the result whenever a reading
         * reaches no threshold.
         */
        WEAK(3),
        ;

        /**
         * Rank used in comparisons; for the four declared constants it equals the constant's
         * position in values().
         */
        private final int value;

        /**
         * Each constant passes its rank here, and the field is final, so a level's rank cannot
         * change while the program runs.
         */
        StrengthLevel(int value) {
            this.value = value;
        }

        /**
         * A lower value means a stronger level; getCurrentStepperConfig prints it in parentheses
         * beside the level's name.
         */
        public int getValue() {
            return value;
        }
    }
}
