/*
 * The kinds of rows in the audio/video schedule list of the meeting home page: a date title, a
 * conference or a live broadcast.
 */
package com.alibaba.android.teleplugin.home.video.entity

enum class AvScheduleListItemType {
    DATE_TITLE,
    CONF,
    LIVING
}
