/*
 * The conversation (session) list page as a fragment, which IMInterface hands out for the home tab
 * and for embedding.
 */
package com.alibaba.android.dingtalkim.base.fragments;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class SessionFragment extends DingtalkBaseFragment {
}
