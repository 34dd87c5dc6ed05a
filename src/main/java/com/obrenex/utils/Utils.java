package com.obrenex.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.obrenex.R;

/**
 * Colours the status bar: the app's blue on the splash screen, red on the other screens.
 */
public class Utils {

    public void setStatusBarGradiant(Activity activity) {
        setStatusBarColor(activity, R.color.base_blue);
    }

    public void setStatusBarGradiantRed(Activity activity) {
        setStatusBarColor(activity, R.color.base_red);
    }

    private void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(color));
    }
}
