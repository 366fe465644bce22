/*
 * BIZ-type Space2 identified by type, belongId and dentryId, and created only through the factory
 * methods.
 */
package com.alibaba.taurus.disk.interfaze.model

import taurus.Space2

class BizSpaceDentry private constructor(
    val type: String,
    val belongId: String,
    val dentryId: String
) : Space2(SpaceType.BIZ) {

    override fun toString(): String {
        return "{spaceType: $spaceType, type: $type, belongId: $belongId, dentryId: $dentryId}"
    }

    companion object {

        const val DEFAULT_TYPE = ""

        /**
         * Source form: type and belongId are empty, and only the entry id is kept.
         */
        @JvmStatic
        fun asSource(dentryId: String): BizSpaceDentry {
            return BizSpaceDentry(DEFAULT_TYPE, "", dentryId)
        }

        /**
         * A target built without an entry id gets dentryId "0", the same value DiskSpaceDentry
         * uses.
         */
        @JvmStatic
        fun asTarget(type: String, belongId: String): BizSpaceDentry {
            return BizSpaceDentry(type, belongId, "0")
        }

        @JvmStatic
        fun asTarget(type: String, belongId: String, dentryId: String): BizSpaceDentry {
            return BizSpaceDentry(type, belongId, dentryId)
        }
    }
}
