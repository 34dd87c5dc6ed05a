/*
 * Collects a friend's name and email, checks the email, and posts both to Const.URL_Invitation
 * through AdapterRequest.SEND_SERVER while a progress dialog shows. The back image and the invite
 * button both report to onClick, which routes the button to INVITE. INVITE validates the input and
 * checks the connection, and only then calls SEND_INVITATION. On a success answer the server's
 * ReturnMessage is toasted and the screen closes, and the dialog is stopped by the finished
 * callback in every case.
 */
package com.obrenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.adapter.AdapterRequest;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Invites a friend by name and email through sendfriendinvitation, then closes on success.
 */
public class Invite_Friends_activity extends BaseActivity {

    ImageView menu_back;
    EditText ed_name, ed_email;
    Button btn_invite;
    /**
     * Hold the trimmed values INVITE read last; SEND_INVITATION posts these, not the live field
     * text.
     */
    String NAME = "", EMAIL = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_email = (EditText) findViewById(R.id.ed_email);
        btn_invite = (Button) findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.btn_invite:
                INVITE();
                break;
        }
    }

    private void INVITE() {
        NAME = ed_name.getText().toString().trim();
        EMAIL = ed_email.getText().toString().trim();
        // Only the email is validated, so an empty name is posted as an empty string.
        if (EMAIL.equalsIgnoreCase("")) {
            ed_email.setError(getString(R.string.email));
        } else if (!EMAIL.matches(emailPattern)) {
            ed_email.setError(getString(R.string.invalid_email));
        } else if (AppController.getInstance().isOnline()) {
            SEND_INVITATION();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void SEND_INVITATION() {
        startProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Name", "" + NAME);
        params.put("Email", "" + EMAIL);
        // Only a success answer reaches done; other answers are toasted inside AdapterRequest, and
        // the screen stays open for another try.
        AdapterRequest.SEND_SERVER(this, Const.URL_Invitation, params, new AdapterRequest.Success() {
            @Override
            public void done(JSONObject response) {
                Toast.makeText(getApplicationContext(), "" + response.optString("ReturnMessage"), Toast.LENGTH_LONG).show();
                finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // This runs after the answer is handled or after a network error, so the dialog
                // closes even when the screen stays open.
                stopProgressDialog();
            }
        });
    }
}
