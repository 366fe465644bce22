/*
 * Builds the options shown in a conference beauty panel: filter presets and skin-retouching items.
 * Each option carries a view type, an engine feature or parameter, an icon reference and a title.
 * Filter items come from one of two paths, chosen by a flag read once. With the flag off, every
 * call builds a fresh object from hard-coded values. With it on, a static map filled during class
 * init, and optionally patched from a configured JSON list, hands out shared instances. Skin items
 * are always built fresh, through two overloads that differ only in how strings are resolved.
 */
package taurus

import android.content.Context

import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyFilterType
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifySkinType
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyViewType

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException

import owt.conference.videoeffect.beautify.BeautyFilterFeature
import owt.conference.videoeffect.beautify.BeautyFilterParam

/**
 * Mapping TeleBeautifyFilterType/TeleBeautifySkinType/TeleBeautifyViewType
 */
open class BeautyOption(
    val type: Int,
    val param: BeautifyOption,
    var icon: String,
    var title: String,
    var isSelected: Boolean = false,
    var isLocked: Boolean = false,
    var isVisible: Boolean = true
) {
    /**
     * The companion holds the flag and the filter cache for the whole process. Its init block runs
     * once, on the first use of any static member, so the map is ready before createFilterItem can
     * read it.
     */
    companion object {
        /**
         * Read once when the companion initialises. A later change to the flag does not move
         * createFilterItem between its two paths while this class stays loaded.
         */
        private val featureAvailable = ConferenceFeatureFlags.isEnableTaurusCode()
        /**
         * Keyed by TeleBeautifyFilterType constants and filled only when featureAvailable is true;
         * otherwise it stays empty and is never read. Its values are shared: createFilterItem
         * returns these very objects, so setting isSelected, isLocked or isVisible on one returned item
         * changes it for every later caller.
         */
        private val filters: MutableMap<Int, FilterBeautyOption> = HashMap()

        /**
         * Titles here go through StringResolver once, at init, and keep that text for the rest of
         * the run. The flag-off path instead resolves them on every call with the caller's
         * Context.
         */
        init {
            if (featureAvailable) {
                // The icon and filterPath strings are opaque references passed through unchanged.
                // Each preset repeats the values of its flag-off branch in createFilterItem, so
                // editing a preset in one place without the other makes the two paths disagree.
                filters[TeleBeautifyFilterType.Film] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_film),
                        icon = "@lALPDfmVV1bIN_rMkMyQ",
                        filterPath = "@lALPDf0i1g0OCxvNAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.HKStyle] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_hk),
                        icon = "@lALPDetfXMPpQsLMkMyQ",
                        filterPath = "@lALPDf0i1g0M9hjNAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.KRStyle] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_kr),
                        icon = "@lALPDfYH2LI5aKTMkMyQ",
                        filterPath = "@lALPDfYH2MNy1FbNAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.BlackWhite] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_blackwhite),
                        icon = "@lALPDetfXMPtsJrMkMyQ",
                        filterPath = "@lALPDfJ6Wh69BBvNAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.MilkSummer] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_milksummer),
                        icon = "@lALPDf0i1fvPKr_MkMyQ",
                        filterPath = "@lALPDgCwVLHKew7NAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.Freshness] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_freshness),
                        icon = "@lALPDfJ6Wg2RflrMkMyQ",
                        filterPath = "@lALPDeC24ObXyqDNAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.JPStyle] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_jp),
                        icon = "@lALPDetfXMQGndnMkMyQ",
                        filterPath = "@lALPDeC24ObhkXbNAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.ForestStyle] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_forest),
                        icon = "@lALPDefR3h9CsovMkMyQ",
                        filterPath = "@lALPDgCwVLHUPznNAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.Spirit] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_spirit),
                        icon = "@lALPDgCwVKCnJ6HMkMyQ",
                        filterPath = "@lALPDgCwVLHPOwfNAgDNAgA"
                    )
                filters[TeleBeautifyFilterType.Nature] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_nature),
                        icon = "@lALPDeREX3p1UiLMkMyQ",
                        filterPath = "@lALPDeREX4vB_cjNAgDNAgA"
                    )
                // This is the eleventh and last preset. The JSON override below only applies when
                // the configured list has exactly as many entries as the map holds at this point.
                filters[TeleBeautifyFilterType.Blue] =
                    FilterBeautyOption(
                        title = StringResolver.getString(AppResources9.string.dt_conf_beauty_filter_blue),
                        icon = "@lALPDfJ6Wh7n_szMkMyQ",
                        filterPath = "@lALPDefR3jBnq-jNAgDNAgA"
                    )

                // Override icons and filter paths from the configured list, matched by position
                ConfSettings2.getBeautyFilterList()?.let { json ->
                    try {
                        // A malformed string throws JSONException here, before any entry is
                        // touched, so every preset keeps its default.
                        val jList = JSONArray(json)
                        // Any other length skips the override silently. For example, a list of 10
                        // objects against 11 presets changes nothing and logs nothing.
                        if (jList.length() == filters.size) {
                            for (index in 0 until jList.length()) {
                                // getJSONObject throws if an element is not an object. That ends
                                // the loop, and presets already patched at lower indexes keep
                                // their new values.
                                val data = jList.getJSONObject(index)
                                // The loop index is used directly as the map key. Entry i of the
                                // list therefore updates the preset whose TeleBeautifyFilterType
                                // constant equals i, and an index that matches no key is passed
                                // over by the safe call.
                                filters[index]?.apply {
                                    // optString yields a value even when the key is absent, so an
                                    // object without "icon" still replaces the default icon.
                                    // filterPath below behaves the same way.
                                    icon = data.optString("icon")
                                }
                                filters[index]?.apply {
                                    filterPath = data.optString("filterPath")
                                }
                            }
                        }
                    } catch (ex: JSONException) {
                        // A parse failure is only printed. Init still completes, and the class
                        // loads with whatever values the map holds at that moment.
                        ex.printStackTrace()
                    }
                }
            }
        }

        @JvmStatic
        fun createFilterItem(context: Context, filterType: Int): BeautyOption {
            // Flag off: each call builds a new object with strings resolved through the given
            // context, so a caller may change the result without affecting other callers.
            if (!featureAvailable) {
                // None is not a preset. It becomes a plain BeautyOption of Icon view type that
                // carries BeautyFilterFeature.Filter, so picking it still counts as a
                // filter-feature choice.
                if (filterType == TeleBeautifyFilterType.None) {
                    return BeautyOption(
                        type = TeleBeautifyViewType.Icon,
                        param = BeautyFilterFeature.Filter,
                        icon = context.getString(AppResources9.string.icon_prohibit),
                        title = context.getString(AppResources9.string.dt_common_none)
                    )
                } else if (filterType == TeleBeautifyFilterType.Film) {
                    // Here type is passed explicitly as Filter. The icon and filterPath match the
                    // cached Film entry in init.
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_film),
                        icon = "@lALPDfmVV1bIN_rMkMyQ",
                        filterPath = "@lALPDf0i1g0OCxvNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.HKStyle) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_hk),
                        icon = "@lALPDetfXMPpQsLMkMyQ",
                        filterPath = "@lALPDf0i1g0M9hjNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.KRStyle) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_kr),
                        icon = "@lALPDfYH2LI5aKTMkMyQ",
                        filterPath = "@lALPDfYH2MNy1FbNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.BlackWhite) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_blackwhite),
                        icon = "@lALPDetfXMPtsJrMkMyQ",
                        filterPath = "@lALPDfJ6Wh69BBvNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.MilkSummer) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_milksummer),
                        icon = "@lALPDf0i1fvPKr_MkMyQ",
                        filterPath = "@lALPDgCwVLHKew7NAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.Freshness) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_freshness),
                        icon = "@lALPDfJ6Wg2RflrMkMyQ",
                        filterPath = "@lALPDeC24ObXyqDNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.JPStyle) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_jp),
                        icon = "@lALPDetfXMQGndnMkMyQ",
                        filterPath = "@lALPDeC24ObhkXbNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.ForestStyle) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_forest),
                        icon = "@lALPDefR3h9CsovMkMyQ",
                        filterPath = "@lALPDgCwVLHUPznNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.Spirit) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_spirit),
                        icon = "@lALPDgCwVKCnJ6HMkMyQ",
                        filterPath = "@lALPDgCwVLHPOwfNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.Nature) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_nature),
                        icon = "@lALPDeREX3p1UiLMkMyQ",
                        filterPath = "@lALPDeREX4vB_cjNAgDNAgA"
                    )
                } else if (filterType == TeleBeautifyFilterType.Blue) {
                    return FilterBeautyOption(
                        type = TeleBeautifyViewType.Filter,
                        title = context.getString(AppResources9.string.dt_conf_beauty_filter_blue),
                        icon = "@lALPDfJ6Wh7n_szMkMyQ",
                        filterPath = "@lALPDefR3jBnq-jNAgDNAgA"
                    )
                } else {
                    // Reached for any type other than None and the eleven presets handled above,
                    // for example a TeleBeautifyFilterType value that has no branch here.
                    throw IllegalStateException("invalid filter type")
                }
            } else {

                // Flag on: None is still built fresh on each call, so unlike the presets it is
                // never shared between callers.
                if (TeleBeautifyFilterType.None == filterType) {
                    return BeautyOption(
                        type = TeleBeautifyViewType.Icon,
                        param = BeautyFilterFeature.Filter,
                        icon = context.getString(AppResources9.string.icon_prohibit),
                        title = context.getString(AppResources9.string.dt_common_none)
                    )
                } else if (!filters.containsKey(filterType) || filters[filterType] == null) {
                    // Reached when init stored no preset for this type. The map is filled exactly
                    // when this branch runs, so an absent key means init has no entry for the
                    // type.
                    throw IllegalStateException("invalid filter type")
                } else {
                    // Returns the cached instance itself, including any icon or filterPath the
                    // JSON override wrote into it.
                    return filters[filterType]!!
                }
            }
        }

        /**
         * Builds one skin option for callers that have no Context, resolving every title and icon
         * through StringResolver. Each call returns a new object, and an unlisted type throws
         * IllegalStateException.
         */
        @JvmStatic
        fun createSkinItem(skinType: Int): BeautyOption {
            // None becomes the Switch row carrying BeautyFilterFeature.Skin, with an empty icon
            // and a turn-on title. It is the on/off toggle rather than an adjustable item.
            if (skinType == TeleBeautifySkinType.None) {
                return BeautyOption(
                    TeleBeautifyViewType.Switch,
                    BeautyFilterFeature.Skin, "", StringResolver.getString(AppResources9.string.at_turn_on)
                )
            } else if (skinType == TeleBeautifySkinType.SkinWhitening) {
                // Each skin item passes a BeautyFilterParam constant, then the icon, then the
                // title. The icon is itself read from a string resource rather than given as a
                // literal.
                return SkinBeautyOption(
                    BeautyFilterParam.SkinWhitening,
                    StringResolver.getString(AppResources9.string.icon_whitening_outlined),
                    StringResolver.getString(AppResources9.string.dt_conf_beauty_skin_whitening)
                )
            } else if (skinType == TeleBeautifySkinType.SkinBuffing) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinBuffing,
                    StringResolver.getString(AppResources9.string.icon_smooth_outlined),
                    StringResolver.getString(AppResources9.string.dt_conf_beauty_skin_buffing)
                )
            } else if (skinType == TeleBeautifySkinType.NasolabialFolds) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinNasolabialFolds,
                    StringResolver.getString(AppResources9.string.icon_wrinkles_outlined),
                    StringResolver.getString(AppResources9.string.dt_conf_beauty_skin_nasolabia_fold)
                )
            } else if (skinType == TeleBeautifySkinType.Pouch) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinPouch,
                    StringResolver.getString(AppResources9.string.icon_eye_bags_outlined),
                    StringResolver.getString(AppResources9.string.dt_conf_beauty_skin_pounch)
                )
            } else if (skinType == TeleBeautifySkinType.BrightEyes) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinBrightEyes,
                    StringResolver.getString(AppResources9.string.icon_eyesmiles_outlined),
                    StringResolver.getString(AppResources9.string.dt_conf_beauty_skin_bright_eyes)
                )
            } else if (skinType == TeleBeautifySkinType.WhitenTeeth) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinWhitenTeeth,
                    StringResolver.getString(AppResources9.string.icon_teeth_correction_outlined),
                    StringResolver.getString(AppResources9.string.dt_conf_beauty_skin_whitening_teeth)
                )
            } else if (skinType == TeleBeautifySkinType.SkinSharpen) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinSharpen,
                    StringResolver.getString(AppResources9.string.icon_sharpen_outlined),
                    StringResolver.getString(AppResources9.string.dt_conf_beauty_skin_sharpen)
                )
            } else if (skinType == TeleBeautifySkinType.SkinResolution) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinResolution,
                    StringResolver.getString(AppResources9.string.icon_clarity_outlined),
                    StringResolver.getString(AppResources9.string.dt_conf_beauty_skin_resolution)
                )
            } else {
                // Any skin type without a branch above ends here. The message differs from the one
                // createFilterItem uses.
                throw IllegalStateException("invalid param type")
            }
        }

        /**
         * Same mapping as the overload above, but every string is resolved through the supplied
         * context on each call. The two branch lists mirror each other, so a new skin type needs a
         * branch in both.
         */
        @JvmStatic
        fun createSkinItem(context: Context, skinType: Int): BeautyOption {
            // None again yields the Switch toggle with an empty icon, built fresh so it is never
            // shared.
            if (skinType == TeleBeautifySkinType.None) {
                return BeautyOption(
                    TeleBeautifyViewType.Switch,
                    BeautyFilterFeature.Skin, "", context.getString(AppResources9.string.at_turn_on)
                )
            } else if (skinType == TeleBeautifySkinType.SkinWhitening) {
                // The parameter order matches the other overload: param constant, icon resource
                // string, title.
                return SkinBeautyOption(
                    BeautyFilterParam.SkinWhitening,
                    context.getString(AppResources9.string.icon_whitening_outlined),
                    context.getString(AppResources9.string.dt_conf_beauty_skin_whitening)
                )
            } else if (skinType == TeleBeautifySkinType.SkinBuffing) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinBuffing,
                    context.getString(AppResources9.string.icon_smooth_outlined),
                    context.getString(AppResources9.string.dt_conf_beauty_skin_buffing)
                )
            } else if (skinType == TeleBeautifySkinType.NasolabialFolds) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinNasolabialFolds,
                    context.getString(AppResources9.string.icon_wrinkles_outlined),
                    context.getString(AppResources9.string.dt_conf_beauty_skin_nasolabia_fold)
                )
            } else if (skinType == TeleBeautifySkinType.Pouch) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinPouch,
                    context.getString(AppResources9.string.icon_eye_bags_outlined),
                    context.getString(AppResources9.string.dt_conf_beauty_skin_pounch)
                )
            } else if (skinType == TeleBeautifySkinType.BrightEyes) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinBrightEyes,
                    context.getString(AppResources9.string.icon_eyesmiles_outlined),
                    context.getString(AppResources9.string.dt_conf_beauty_skin_bright_eyes)
                )
            } else if (skinType == TeleBeautifySkinType.WhitenTeeth) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinWhitenTeeth,
                    context.getString(AppResources9.string.icon_teeth_correction_outlined),
                    context.getString(AppResources9.string.dt_conf_beauty_skin_whitening_teeth)
                )
            } else if (skinType == TeleBeautifySkinType.SkinSharpen) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinSharpen,
                    context.getString(AppResources9.string.icon_sharpen_outlined),
                    context.getString(AppResources9.string.dt_conf_beauty_skin_sharpen)
                )
            } else if (skinType == TeleBeautifySkinType.SkinResolution) {
                return SkinBeautyOption(
                    BeautyFilterParam.SkinResolution,
                    context.getString(AppResources9.string.icon_clarity_outlined),
                    context.getString(AppResources9.string.dt_conf_beauty_skin_resolution)
                )
            } else {
                // Thrown for any type not listed, just as in the StringResolver overload.
                throw IllegalStateException("invalid param type")
            }
        }
    }
}
