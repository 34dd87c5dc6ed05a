/*
 * Base screen that other activities extend for a shared progress overlay, soft keyboard helpers
 * and logout. onCreate prepares the preferences, toast and progress dialog, so
 * startProgressDialog, stopProgressDialog and logout_app need a subclass's super.onCreate to have
 * run first.
 */
package com.obrenex.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obrenex.R;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.utils.Utils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public Dialog progressDialog;
    Shaved_shared_preferences shaved_shared_preferences;
    private Toast toast;
    private InputMethodManager inputMethodManager;
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        new Utils().setStatusBarGradiantRed(this);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        initializeProgressDialog();
    }


    private void initializeProgressDialog() {

        // Creates a borderless dialog that holds the loader layout, with no title bar and a fully
        // transparent window background (color 0), so only the loader is visible.
        // setCancelable(true) lets the back key dismiss it.
        progressDialog = new Dialog(this, R.style.transparent_dialog_borderless);
        View loader = View.inflate(this, R.layout.progress_dialog, null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(loader);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setCancelable(true);
    }

    /**
     * Shows the overlay only if it is not already showing, so repeated calls do nothing extra. Any
     * exception thrown by show is printed and ignored.
     */
    public void startProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * Returns true only when a view had focus and the hide request was sent. With nothing focused
     * it returns false.
     */
    public boolean hideSoftKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Empty by default, so subclasses can override it to handle clicks.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Resets the stored login flag, id, email and password, clears the preferences, and then opens
     * Switch_Screen. finishAffinity closes this activity and the others below it in the same task,
     * so back does not lead to screens from the ended session.
     */
    public void logout_app() {
        shaved_shared_preferences.set_user_login(0);
        shaved_shared_preferences.set_UniqueID("");
        shaved_shared_preferences.set_Email("");
        shaved_shared_preferences.set_Password("");
        shaved_shared_preferences.CLEAR();
        Intent i = new Intent(getApplicationContext(), Switch_Screen.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        finish();
        finishAffinity();
    }
}
