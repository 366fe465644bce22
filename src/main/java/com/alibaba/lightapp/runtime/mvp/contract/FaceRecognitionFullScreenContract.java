/*
 * Contract between the full-screen face-recognition screen and its presenter: the view hosts the face
 * fragment, closes and swaps it on retry; the presenter reads the launching intent, supplies the fragment
 * and handles the menu, back, destroy and the face results the view passes on.
 */
package com.alibaba.lightapp.runtime.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

public interface FaceRecognitionFullScreenContract {

    interface View {
        Activity getActivity();

        boolean initFragment();

        void dismiss();

        void retry(Fragment fragment);
    }

    interface Presenter {
        boolean initData(Intent intent);

        Fragment getFragment();

        void onOptionsItemSelected(MenuItem item);

        void onBackPressed();

        void onDestroy();

        void onFaceResult(String result);

        void onFaceException(String errorCode, String msg);

        void onNeedFacePose();
    }
}
