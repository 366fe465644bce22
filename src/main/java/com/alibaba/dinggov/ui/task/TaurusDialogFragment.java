/*
 * Base of the app's pop-up dialogs that take part in the home screen's pop-up queue (guide
 * dialogs among them): a plain support-library DialogFragment that GuideLauncher can show over the
 * activity in front and follow through its lifecycle.
 */
package com.alibaba.dinggov.ui.task;

import androidx.fragment.app.DialogFragment;

public class TaurusDialogFragment extends DialogFragment {
}
