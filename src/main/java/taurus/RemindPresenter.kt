/*
 * Tip on the more tab that a group photo of the meeting can be taken from there (shown once;
 * MoreMenuItem adds it only while the group photo function is on).
 */
package taurus

class RemindPresenter : MoreTabTipPresenter(R.string.dt_conf_more_group_photo_tip, 104, "conf_more_group_photo_tip")
