/*
 * Shows four on/off switches for news and event notifications and mobile and email privacy, plus
 * rows that open the payment, profile and password screens. Each setting is kept as a
 * "true"/"false" string in shared preferences. load_settings copies these into fields and sets the
 * switches. Every switch change tints that switch's track, updates its field and calls SAVE, which
 * posts all four fields with the stored credentials. Only a success response writes the fields
 * back to preferences. An authentication failure logs the user out after one second.
 */
package com.obrenex.menu_fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.activity.Update_Password;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.payment_list.PaymentList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends BaseFragment {


    /**
     * top_story, events, mobile_privacy and email_privacy drive IsNewsNotify, IsEventNotify,
     * IsMobilePrivacy and IsEmailPrivacy in that order.
     */
    Switch top_story, events, mobile_privacy, email_privacy;
    LinearLayout ln_update_pass, ln_profile, ln_paymethod;
    String TAG = "SETTINGS";
    String EncryptedSessionToken = "", EncryptedUserId = "";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * These four fields hold the values that every save request sends. Changing one switch
     * therefore resends the other three as they currently stand here.
     */
    String IsNewsNotify = "", IsEventNotify = "", IsMobilePrivacy = "", IsEmailPrivacy = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        // These fields are filled here, but SAVE_SETTINGS reads the credentials from preferences
        // again each time it builds a request.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        initilize(view);
        return view;
    }

    private void initilize(View view) {
        top_story = (Switch) view.findViewById(R.id.top_story);
        events = (Switch) view.findViewById(R.id.events);
        mobile_privacy = (Switch) view.findViewById(R.id.mobile_privacy);
        email_privacy = (Switch) view.findViewById(R.id.email_privacy);
        ln_update_pass = (LinearLayout) view.findViewById(R.id.ln_update_pass);
        ln_profile = (LinearLayout) view.findViewById(R.id.ln_profile);
        ln_paymethod = (LinearLayout) view.findViewById(R.id.ln_paymethod);
        // Taps on the three rows go to this fragment's onClick, which starts an activity based on
        // the view id.
        ln_update_pass.setOnClickListener(this);
        ln_profile.setOnClickListener(this);
        ln_paymethod.setOnClickListener(this);


        // These listeners are registered before load_settings runs. Any setChecked there that
        // changes a switch's state fires its listener, which sends a save request with the values
        // just loaded.
        events.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("ischecked_event", "-" + isChecked);
                // Both branches store the new state and save. They differ only in the track tint:
                // green when on, gray when off.
                if (buttonView.isChecked()) {
                    events.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);

                    // Concatenation yields "true" or "false", the same strings load_settings
                    // compares against.
                    IsEventNotify = "" + isChecked;
                    SAVE();
                } else if (!buttonView.isChecked()) {
                    events.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);

                    IsEventNotify = "" + isChecked;
                    SAVE();

                }

            }
        });
        mobile_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("ischecked_mobile", "-" + isChecked);
                // Same pattern as the events switch, writing IsMobilePrivacy.
                if (buttonView.isChecked()) {
                    mobile_privacy.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);

                    IsMobilePrivacy = "" + isChecked;
                    SAVE();

                } else if (!buttonView.isChecked()) {
                    mobile_privacy.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);

                    IsMobilePrivacy = "" + isChecked;
                    SAVE();

                }
            }
        });
        email_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("ischecked_email", "-" + isChecked);
                // Same pattern, writing IsEmailPrivacy.
                if (buttonView.isChecked()) {
                    email_privacy.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);

                    IsEmailPrivacy = "" + isChecked;
                    SAVE();

                } else if (!buttonView.isChecked()) {
                    email_privacy.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);

                    IsEmailPrivacy = "" + isChecked;
                    SAVE();

                }

            }
        });
        top_story.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("ischecked_top", "-" + isChecked);
                // Same pattern, writing IsNewsNotify, which is stored through set_News.
                if (buttonView.isChecked()) {

                    top_story.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);

                    IsNewsNotify = "" + isChecked;
                    SAVE();

                } else if (!buttonView.isChecked()) {

                    top_story.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);


                    IsNewsNotify = "" + isChecked;
                    SAVE();
                }
            }
        });
        // Runs last, so every switch and its listener exist before any setChecked call. This is
        // also why loading can itself trigger saves.
        load_settings();
    }

    /**
     * Offline, nothing is sent and preferences stay unchanged even though the switch now shows the
     * new state, so the next load_settings restores the stored value.
     */
    private void SAVE() {
        if (AppController.getInstance().isOnline()) {
            SAVE_SETTINGS();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one POST carrying all four flags. The progress dialog stays up until a response or
     * error arrives, or, on the session-expired path, until logout.
     */
    private void SAVE_SETTINGS() {
        Log.e("saveTT__IsNewsNotify", "--" + IsNewsNotify);
        Log.e("saveTT__IsEventNotify", "--" + IsEventNotify);
        Log.e("saveTT__IsMobilePrivacy", "--" + IsMobilePrivacy);
        Log.e("saveTT__IsEmailPrivacy", "--" + IsEmailPrivacy);
        baseActivity.startProgressDialog();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/settingupdate",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.e("asm" + TAG + "_Response_settings", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String res_code = "", res_msg = "";

                            if (jsonObject.has("ReturnCode")) {
                                res_code = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                res_msg = jsonObject.getString("ReturnMessage");
                            }


                            // Success is accepted on code "1", on code "12", or on a message
                            // containing "success". A response with code "1" and any message
                            // therefore counts as saved.
                            if (res_code.equalsIgnoreCase("1") || res_msg.contains("success") || res_code.equalsIgnoreCase("12")) {

                                // Preferences change only here, after the server accepts the
                                // update; failed or offline saves leave them as they were.
                                shaved_shared_preferences.set_News("" + IsNewsNotify);
                                shaved_shared_preferences.set_IsEventNotify("" + IsEventNotify);
                                shaved_shared_preferences.set_IsMobilePrivacy("" + IsMobilePrivacy);
                                shaved_shared_preferences.set_IsEmailPrivacy("" + IsEmailPrivacy);


                                Log.e("saveTT__response_settings", response);
                                // The fields are reloaded from what was just stored, so they hold
                                // the persisted values from this point on.
                                IsNewsNotify = shaved_shared_preferences.get_News();
                                IsEventNotify = shaved_shared_preferences.get_IsEventNotify();
                                IsMobilePrivacy = shaved_shared_preferences.get_IsMobilePrivacy();
                                IsEmailPrivacy = shaved_shared_preferences.get_IsEmailPrivacy();

                                Log.e("saveTss__IsNewsNotify", "--" + IsNewsNotify);
                                Log.e("saveTss__IsEventNotify", "--" + IsEventNotify);
                                Log.e("saveTss__IsMobilePrivacy", "--" + IsMobilePrivacy);
                                Log.e("saveTss__IsEmailPrivacy", "--" + IsEmailPrivacy);

                                baseActivity.stopProgressDialog();
                            } else if (res_code.equalsIgnoreCase("-5") || res_msg.contains("Authentication failed")) {

                                // The dialog is not stopped on this path before the delay, and the
                                // toast and logout_app then run one second later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();

                                    }
                                }, 1000);
                            } else {
                                // For any other reply the server's message is shown as is. The
                                // switch keeps its new position while preferences keep the old
                                // value.
                                baseActivity.stopProgressDialog();
                                Toast.makeText(baseActivity, "" + res_msg, Toast.LENGTH_LONG).show();
                            }
                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only dismisses the dialog; the toggled switch and its field are
                // not reverted.
                baseActivity.stopProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("IsNewsNotify", "" + IsNewsNotify);
                params.put("IsEventNotify", "" + IsEventNotify);
                params.put("IsMobilePrivacy", "" + IsMobilePrivacy);
                params.put("IsEmailPrivacy", "" + IsEmailPrivacy);

                return params;
            }

        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(mStringRequest);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {

            case R.id.ln_paymethod:
                i = new Intent(getActivity(), PaymentList.class);
                startActivity(i);
                break;


            case R.id.ln_profile:
                i = new Intent(getActivity(), MyProfile.class);
                // MyProfile receives "openProfile" set to "0".
                i.putExtra("openProfile", "0");
                startActivity(i);
                break;

            case R.id.ln_update_pass:
                i = new Intent(getActivity(), Update_Password.class);
                startActivity(i);
                break;

        }
    }

    /**
     * Copies the stored flags into the fields, then checks and tints the switches. The fields must
     * be set first, because any switch whose state changes here fires its listener, which reads
     * them.
     */
    private void load_settings() {


        IsNewsNotify = shaved_shared_preferences.get_News();
        IsEventNotify = shaved_shared_preferences.get_IsEventNotify();
        IsMobilePrivacy = shaved_shared_preferences.get_IsMobilePrivacy();
        IsEmailPrivacy = shaved_shared_preferences.get_IsEmailPrivacy();

        Log.e("saveT__IsNewsNotify", "--" + IsNewsNotify);
        Log.e("saveT__IsEventNotify", "--" + IsEventNotify);
        Log.e("saveT__IsMobilePrivacy", "--" + IsMobilePrivacy);
        Log.e("saveT__IsEmailPrivacy", "--" + IsEmailPrivacy);

        // When all four are "true" they are switched on together. For example, if the layout
        // starts them unchecked, each of the four setChecked(true) calls changes state and sends
        // its own save request with the loaded values.
        if (IsNewsNotify.equalsIgnoreCase("true") && IsEventNotify.equalsIgnoreCase("true") && IsMobilePrivacy.equalsIgnoreCase("true") && IsEmailPrivacy.equalsIgnoreCase("true")) {
            top_story.setChecked(true);
            events.setChecked(true);
            mobile_privacy.setChecked(true);
            email_privacy.setChecked(true);

            top_story.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);

            events.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);

            mobile_privacy.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);

            email_privacy.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);


        } else if (IsNewsNotify.equalsIgnoreCase("false") && IsEventNotify.equalsIgnoreCase("false") && IsMobilePrivacy.equalsIgnoreCase("false") && IsEmailPrivacy.equalsIgnoreCase("false")) {

            // Reached only when all four stored values are "false". This is the only place a
            // switch is set to off, and its track tinted gray, during loading.
            top_story.setChecked(false);
            events.setChecked(false);
            mobile_privacy.setChecked(false);
            email_privacy.setChecked(false);

            top_story.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
            events.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
            mobile_privacy.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
            email_privacy.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);

        }

        // These checks switch on each "true" setting on its own. A "false" setting mixed with
        // others keeps the switch's inflated state and untinted track. For example, news "true"
        // and events "false" with the rest "true" leaves the events switch untouched.
        if (IsNewsNotify.equalsIgnoreCase("true")) {

            // If the all-true block above already checked this switch, this call causes no state
            // change, so its listener does not fire again.
            top_story.setChecked(true);
            top_story.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);
        }
        if (IsEventNotify.equalsIgnoreCase("true")) {

            events.setChecked(true);
            events.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);
        }

        if (IsMobilePrivacy.equalsIgnoreCase("true")) {

            mobile_privacy.setChecked(true);
            mobile_privacy.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);
        }

        if (IsEmailPrivacy.equalsIgnoreCase("true")) {

            email_privacy.setChecked(true);
            email_privacy.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.light_green), PorterDuff.Mode.SRC_IN);
        }
    }
}
