/*
 * Hosts a Flutter page in an immersive container: a fragment that stacks a navigation bar view
 * over a frame that holds a child Flutter fragment. newInstance must be used, because init builds
 * the nav bar before the view is created and onCreateView reads it. The container calls (maximize,
 * minimize, close, title, UI callback, bar colour) are passed on to the nav bar. Scroll queries go
 * to the Flutter fragment through FlutterInterface.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.dingtalk.flutterinterface.FlutterInterface;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.immerse.IImmerseContainer;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavBar;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavUICallback;
import com.alibaba.lightapp.runtime.immerse.ImmerseFlutterNavBar;
import com.uc.webview.export.WebView;

public class ImmerseFlutterDelegate extends Fragment implements IImmerseContainer {
    /**
     * Created in onCreateView, so canScrollToTop only has a real fragment to ask once the view
     * exists.
     */
    private Fragment mChildFragment;
    /**
     * Set only by init; the container methods below check it for null before passing calls on.
     */
    private IImmerseNavBar mNavBar;

    /**
     * Stores the url in the arguments, which onCreateView later reads to build the Flutter
     * fragment. It also builds the nav bar at once, with this fragment as its container.
     */
    public static IImmerseContainer newInstance(Context context, String url) {

        ImmerseFlutterDelegate fragment = new ImmerseFlutterDelegate();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        fragment.init(context, url);
        return fragment;
    }

    public void init(Context context, String url) {
        this.mNavBar = new ImmerseFlutterNavBar(context, url, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);

        String url = getArguments().getString("url");
        if (this.mNavBar == null) {
            init(getContext(), url);
        }
        if (this.mNavBar.getContentView() != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            View contentView = this.mNavBar.getContentView();
            contentView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_bottom_sheet_dialog));
            relativeLayout.addView(contentView, 0, params);
        }

        FrameLayout frameLayout = new FrameLayout(getContext());
        // This id is the target of the child transaction below; the two must match, or the add has
        // no container to place the Flutter fragment in.
        frameLayout.setId(R.id.immerse_flutter_container_id);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (this.mNavBar != null && this.mNavBar.getContentView() != null) {
            // Places the Flutter frame directly under the bar, using the bar view's own id as the
            // anchor.
            layoutParams.addRule(RelativeLayout.BELOW, this.mNavBar.getContentView().getId());
        }

        // Inserting at index 0 pushes the nav bar to index 1, so the bar is drawn over the frame
        // wherever the two overlap.
        relativeLayout.addView(frameLayout, 0, layoutParams);

        Fragment existing = getChildFragmentManager().findFragmentByTag("flutter_fragment_tag");
        if (existing != null) {
            this.mChildFragment = existing;
        } else {
            this.mChildFragment = FlutterInterface.getInterfaceImpl().getFlutterFragment(getContext(), url);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.immerse_flutter_container_id, this.mChildFragment, "flutter_fragment_tag");
            // Lets the commit go through even after the host's state has been saved, so creating the
            // view late does not throw.
            fragmentTransaction.commitAllowingStateLoss();
        }

        return relativeLayout;
    }

    @Override
    public WebView getImmerseWebView() {
        // No web view backs this container, so callers always get null.
        return null;
    }

    @Override
    public void setImmerseCtnrUICallback(IImmerseNavUICallback callback) {
        if (this.mNavBar != null) {
            this.mNavBar.setUICallback(callback);
        }
    }

    @Override
    public void handleCtnrMaximize() {
        if (this.mNavBar != null) {
            this.mNavBar.handleUIFullScreenType();
        }
    }

    @Override
    public void handleCtnrMinimize() {
        if (this.mNavBar != null) {
            this.mNavBar.handleUIOriginalType();
        }
    }

    @Override
    public void handleClose() {
        if (this.mNavBar != null) {
            this.mNavBar.handleClose();
        }
    }

    @Override
    public void setTitle(String title) {
        if (this.mNavBar != null) {
            this.mNavBar.setTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getCtnrNavBarBackgroundColor() {
        if (this.mNavBar != null) {
            return this.mNavBar.getCtnrNavBarBackgroundColor();
        } else {
            // White is the bar colour reported when there is no nav bar.
            return Color.WHITE;
        }
    }

    @Override
    public boolean canScrollToTop() {
        // Passes the child fragment, which is still null until onCreateView has run.
        return FlutterInterface.getInterfaceImpl().canScrollToTop(this.mChildFragment);
    }
}
