/*
 * Wraps one concrete beautify filter that is picked lazily on the frame path, the first time
 * filter() runs while working, and forwards every call to it. Listener, working and enabled state,
 * and features are cached here as well, so that a filter created later gets the same setup
 * replayed. Turning the Race feature off does not release the Race filter at once. It sets a flag
 * that the next filter() call handles by releasing the filter and building a replacement from the
 * cached features.
 */
package taurus;

import android.content.Context;
import android.opengl.GLES30;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.EglBase14;
import org.webrtc.mozi.SurfaceTextureHelper;

import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.utils.ConvertUtil;
import owt.conference.api.BeautifyStrategy;
import owt.conference.videoeffect.beautify.BeautifyTextureFilterRace;
import owt.conference.videoeffect.beautify.BeautifyTextureFilterV2;
import owt.conference.videoeffect.beautify.BeautifyTextureFilterV2P1;
import owt.conference.videoeffect.beautify.BeautyFilterFeature;

/**
 * An adapter to select beautify {@link BeautifyFilterBase}, including Race, V2, V2P1 and Legacy.
 *
 */
public class FallbackBeautifyTextureFilter extends BeautifyFilterBase {

	private static final String TAG = "FallbackBeautifyTextureFilter";

	/**
	 * Null until the first filter() call while working, and again after release() or a pending
	 * release; rebuilt on the next frame.
	 */
	private BeautifyFilterBase activeFilter;
	/**
	 * Holds every feature ever set, merged. createFilter reads Race from it, and each new filter
	 * receives it in full.
	 */
	private final Map<BeautifyOption, Object> features = new HashMap<>();
	private BeautifyStrategy strategy;
	private Context context;
	private BaseTextureFilter.FilterListener callback;
	/**
	 * Written by setFeature and read by filter(); volatile so that a write from another thread is
	 * seen by the frame path.
	 */
	private volatile boolean releasePending;
	private final OwtSessionConfig sessionConfig;

	public FallbackBeautifyTextureFilter(Context context, BeautifyStrategy strategy, OwtSessionConfig sessionConfig) {
		super();
		this.context = context;
		this.strategy = strategy;
		this.sessionConfig = sessionConfig;
	}

	@Override
	public void setListener(BaseTextureFilter.FilterListener callback) {
		// The listener is kept even when no filter exists, so a filter created later still
		// receives it.
		if (activeFilter != null) {
			activeFilter.setListener(callback);
		}
		this.callback = callback;
	}

	@Override
	public void filter(EglBase eglBase, SurfaceTextureHelper.TextureInfo output) {
		// While not working, nothing is created or run, and a pending release waits.
		if (!isWorking()) {
			return;
		}

		synchronized (this) {
			if (releasePending) {
                // Releasing inside the frame call lets the block below build a replacement in the
                // same call. Because features now hold Race as false, createFilter will not pick
                // Race again.
                if (activeFilter != null) {
                    releasePending = false;
                    activeFilter.release();
                    activeFilter = null;
                }
			}

			if (activeFilter == null) {
				// This can return null when no EGL context was passed. The frame is then left as
				// it is, and creation is tried again on the next frame.
				activeFilter = createFilter(eglBase);
				if (activeFilter != null) {
					// Replays the cached state so the new filter matches the wrapper before it
					// handles its first frame.
					activeFilter.setWorking(isWorking());
					activeFilter.setListener(callback);
					activeFilter.setFeatures(features);
					activeFilter.onEnabledChanged(isEnabled());
					OwtLog.e(TAG, "create beautify " + activeFilter.getFilterName());
				}
			}
		}

		if (activeFilter != null) {
			activeFilter.filter(eglBase, output);
		}
	}

	private BeautifyFilterBase createFilter(EglBase eglBase) {
		// Branches are tried in order. Example: strategy PreferRace with Race false on an ES 3
		// device fails this test, is neither Legacy nor PreferV2, and reaches the version probe,
		// which yields V2P1.
		if (strategy == BeautifyStrategy.PreferRace
				&& ConvertUtil.parseBoolean(features.get(BeautyFilterFeature.Race))
				&& EglBase14.isEGL14Supported()) {
				BeautifyTextureFilterRace race = new BeautifyTextureFilterRace(context);
				race.setRotationEnabled(sessionConfig != null && sessionConfig.getProperty(OwtSessionConfig.GrayKey.RACE_BEAUTIFY_DETECT_ROTATION));
				return race;
		} else if (strategy == BeautifyStrategy.Legacy || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return new LegacyBeautifyTextureFilter();
		} else if (strategy == BeautifyStrategy.PreferV2) {
			return new BeautifyTextureFilterV2(context);
		} else {
			if (eglBase == null) {
				return null;
			}
			// The context must be current so that the version query reads this context.
			eglBase.makeCurrent();
			// V2P1 needs an OpenGL ES 3 context
			int[] version = new int[1];
			GLES30.glGetIntegerv(GLES30.GL_MAJOR_VERSION, version, 0);
			// A major version below 3 selects V2.
			return version[0] >= 3 ? new BeautifyTextureFilterV2P1(context) : new BeautifyTextureFilterV2(context);
		}
	}

	@Override
	public void setWorking(boolean working) {
		super.setWorking(working);
		if (activeFilter != null) {
			activeFilter.setWorking(working);
		}
	}

	@Override
	public void release() {
		// Features, strategy and listener are kept, so a later filter() call builds a fresh filter
		// with the same setup.
		if (activeFilter != null) {
			OwtLog.i(TAG, "release beauty filter by: " + activeFilter.getFilterName());
			activeFilter.release();
			activeFilter = null;
		}
	}

	@Override
	public void onReset() {
		if (activeFilter != null) {
			activeFilter.onReset();
		}
	}

	@Override
	public String getFilterName() {
		return "Fallback";
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		super.onEnabledChanged(enabled);
		if (activeFilter != null) {
			activeFilter.onEnabledChanged(enabled);
		}
	}

	@Override
	public void setFeatures(Map<BeautifyOption, Object> options) {
		// A null map is ignored. Entries are merged into the cache, so keys set earlier stay in
		// effect.
		if (options != null) {
			features.putAll(options);
			if (activeFilter != null) {
				activeFilter.setFeatures(options);
			}
		}
	}

	@Override
	public synchronized void setFeature(BeautifyOption option, Object value) {
		features.put(option, value);
		if (activeFilter != null) {
			// Switching Race off while the Race filter is active only flags the release; the value
			// is not forwarded to the filter that is about to go.
			if (option == BeautyFilterFeature.Race && !ConvertUtil.parseBoolean(value) && BeautifyFilterBase.RACE_NAME.equals(activeFilter.getFilterName())) {
				OwtLog.i(TAG, "race filter not available, release it");
				releasePending = true;
				return;
			}
			activeFilter.setFeature(option, value);
		}
	}

}
