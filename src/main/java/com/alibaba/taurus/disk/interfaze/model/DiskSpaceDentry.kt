/*
 * DISK-type Space2 addressed by spaceId and dentryId, and built only through the companion
 * factories.
 */
package com.alibaba.taurus.disk.interfaze.model

import taurus.Space2

class DiskSpaceDentry private constructor(
    val spaceId: String,
    val dentryId: String
) : Space2(SpaceType.DISK) {
    override fun toString(): String {
        return "{spaceType: $spaceType, spaceId: $spaceId, dentryId: $dentryId}"
    }

    companion object {
        /**
         * Source form: spaceId is empty and only the entry id is kept.
         */
        @JvmStatic
        fun asSource(dentryId: String): DiskSpaceDentry {
            return DiskSpaceDentry("", dentryId)
        }

        /**
         * A target in a space without an entry id uses dentryId "0".
         */
        @JvmStatic
        fun asTarget(spaceId: String): DiskSpaceDentry {
            return DiskSpaceDentry(spaceId, "0")
        }

        @JvmStatic
        fun asTarget(spaceId: String, dentryId: String): DiskSpaceDentry {
            return DiskSpaceDentry(spaceId, dentryId)
        }
    }
}
