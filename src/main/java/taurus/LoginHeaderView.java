/*
 * The login tip of the session list: while the IM is not signed in (AuthService), a row with a
 * turning progress wheel and the "logging in" text; once signed in, the row is hidden.
 * stopAnimation stops the wheel when the page stops.
 */
package taurus;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.taurus.R;
import com.alibaba.wukong.auth.AuthService;

public class LoginHeaderView {

    private final LinearLayout view;
    private final ProgressBar progress;

    public LoginHeaderView(Activity activity) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(activity);
        progress.setIndeterminate(true);
        int size = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        view.addView(progress, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(activity);
        text.setText(R.string.im_session_login_tip);
        text.setPadding(padding, 0, 0, 0);
        view.addView(text);
        view.setVisibility(AuthService.getInstance().isLogin() ? View.GONE : View.VISIBLE);
    }

    public View getView() {
        return view;
    }

    public void stopAnimation() {
        progress.setVisibility(View.GONE);
    }
}
