/*
 * Shows the stored referral code under the user's name and lets the user copy it to the clipboard
 * or share it as plain text. All values come from Shaved_shared_preferences once, when the view is
 * created. Both click handlers use the `referredCode` field and show a toast instead of acting
 * when it is empty.
 */
package com.obrenex.menu_fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrenex.R;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

public class ReferredCode extends BaseFragment {

    String TAG = "ReferredCode Fragment";
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    TextView username, refercode;
    String Username = "";
    ImageView copy_img;
    Button share_image;
    String referredCode = "";

    public ReferredCode() {


    }

    /**
     * Builds the fragment with the given text stored in its arguments under the key "text".
     */
    public static ReferredCode newInstance(String text) {

        ReferredCode f = new ReferredCode();
        Bundle b = new Bundle();
        b.putString("text", text);
        f.setArguments(b);
        return f;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_referred_code, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        username = (TextView) view.findViewById(R.id.username);
        refercode = (TextView) view.findViewById(R.id.refercode);
        copy_img = (ImageView) view.findViewById(R.id.copy_img);
        share_image = (Button) view.findViewById(R.id.share_image);


        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        referredCode = shaved_shared_preferences.get_ReferredCode();
        // The greeting joins the first and last names with a space and adds a fixed suffix.
        Username = shaved_shared_preferences.get_FirstName() + " " + shaved_shared_preferences.get_LastName()+", sharing is caring!";
        Log.e("REFERCODE_ReferredCode_", "" + referredCode);
        username.setText(Username);
        refercode.setText(referredCode);
        copy_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is never copied; the user sees "No Refer Code Available" instead.
                if (!referredCode.equalsIgnoreCase("")) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // "Copy" is only the clip's label; the copied text is the code itself.
                    ClipData clip = ClipData.newPlainText("Copy", referredCode);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "Copied", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "No Refer Code Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!referredCode.equalsIgnoreCase("")) {
                    // An ACTION_SEND intent with the code as the text and a fixed subject, opened
                    // through a chooser so the user picks the app to share with.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "" + referredCode);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Referral Code");
                    startActivity(Intent.createChooser(intent, "Share..."));
                } else {
                    Toast.makeText(getActivity(), "No Refer Code Available", Toast.LENGTH_LONG).show();
                }
            }
        });


        return view;
    }


}
