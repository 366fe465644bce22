/*
 * The function entries a conversation's settings screen can show (pictures, files, links, search,
 * announcements, group sport, mini apps, live, group to-dos); ConversationFunctionFactory makes one
 * item for each.
 */
package com.alibaba.android.dingtalkim.setting.settingfunc;

public enum ConversationSettingFunc {
    func_pic,
    func_file,
    func_link,
    func_search,
    func_announce,
    func_group_sport,
    func_mini_app,
    func_live,
    func_group_to_do
}
