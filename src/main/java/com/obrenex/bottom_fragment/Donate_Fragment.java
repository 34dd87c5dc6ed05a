/*
 * Builds a donation link from the stored donation URL plus the user id, the session token and a
 * flag that says whether the user skipped login. The link opens with an ACTION_VIEW intent when
 * the button is tapped.
 */
package com.obrenex.bottom_fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obrenex.R;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

public class Donate_Fragment extends BaseFragment {
    Button btn_donate;

    String TAG = "Donate Fragment";
    String DONATION_LINK = "";
    String EncryptedSessionToken = "";
    String EncryptedFollowerId = "";
    Shaved_shared_preferences shaved_shared_preferences;

    public static Donate_Fragment newInstance(String text) {

        Donate_Fragment f = new Donate_Fragment();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_donate, container, false);

        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId = shaved_shared_preferences.get_EncryptedUserId();
        DONATION_LINK = shaved_shared_preferences.get_user_donationURL();

        // The parameters are appended with "&", so the stored URL must already carry a query part.
        // For example, a stored value ending "?c=1" becomes "?c=1&fid=<id>&sid=<token>&Is=skip"
        // when IsSkip is "true" in any case, and ends "&Is=login" otherwise.
        if (shaved_shared_preferences.get_IsSkip().equalsIgnoreCase("true")) {
            DONATION_LINK = DONATION_LINK + "&fid=" + EncryptedFollowerId + "&sid=" + EncryptedSessionToken + "&Is=skip";
        } else {
            DONATION_LINK = DONATION_LINK + "&fid=" + EncryptedFollowerId + "&sid=" + EncryptedSessionToken + "&Is=login";
        }

        btn_donate = (Button) v.findViewById(R.id.btn_donate);

        btn_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link in whichever app handles ACTION_VIEW for it. The link is fixed
                // once in onCreateView, so preference changes made after that are not used until
                // the view is recreated.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + DONATION_LINK));
                startActivity(browserIntent);
            }
        });

        return v;
    }


}
