/*
 * Classifies a drag of a navigator entry between the fixed area, the expandable area and the add
 * slot. Callers give either two position objects or two integer level codes. Both routes return
 * one enum constant, and both throw a RuntimeException for any combination they do not recognise.
 */
package com.alibaba.taurus.home.navigator.adapter

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel

import taurus.NavigatorItemPosition

enum class NavigatorMoveType {
    FIXED_TO_EXPAND,
    FIXED_TO_FIXED,
    EXPAND_TO_EXPAND,
    EXPAND_TO_FIXED,
    FIXED_TO_ADD;


    companion object {
        /**
         * Only the four fixed/expand pairs are mapped here, so FIXED_TO_ADD is never returned by
         * this method.
         */
        fun resolveFromPositions(fromPosition: NavigatorItemPosition, toPosition: NavigatorItemPosition): NavigatorMoveType {
            return if (fromPosition.level == NavigatorItemPositionLevel.EXPAND && toPosition.level == NavigatorItemPositionLevel.EXPAND) {
                EXPAND_TO_EXPAND
            } else if (fromPosition.level == NavigatorItemPositionLevel.EXPAND && toPosition.level == NavigatorItemPositionLevel.FIXED) {
                EXPAND_TO_FIXED
            } else if (fromPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.level == NavigatorItemPositionLevel.FIXED) {
                FIXED_TO_FIXED
            } else if (fromPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.level == NavigatorItemPositionLevel.EXPAND) {
                FIXED_TO_EXPAND
            } else {
                throw RuntimeException("can not move from type: $fromPosition to type: $toPosition")
            }
        }

        // Level codes: 1 = fixed, 3 = expand, 4 = add
        fun resolveFromLevels(fromLevel: Int, toLevel: Int): NavigatorMoveType {
            // For example, (1, 4) gives FIXED_TO_ADD, while (3, 4) or any unknown code falls
            // through to the exception.
            return if (fromLevel == 3 && toLevel == 3) {
                EXPAND_TO_EXPAND
            } else if (fromLevel == 3 && toLevel == 1) {
                EXPAND_TO_FIXED
            } else if (fromLevel == 1 && toLevel == 1) {
                FIXED_TO_FIXED
            } else if (fromLevel == 1 && toLevel == 3) {
                FIXED_TO_EXPAND
            } else if (fromLevel == 1 && toLevel == 4) {
                FIXED_TO_ADD
            } else {
                throw RuntimeException("can not move from type: $fromLevel to type: $toLevel")
            }
        }
    }
}
