/*
 * Runs a dashboard with a navigation drawer and a bottom bar of four icons, each of which swaps a
 * fragment into content_frame and retitles the header. onCreate reads stored preference values,
 * then initial() binds the views, wires the drawer toggle, clears the stored push state and loads
 * the first fragment: events when the stored push type contains "Eventsback", news otherwise.
 * set_data keeps the bottom-bar icons matched to the chosen tab. The shared onClick handles the
 * drawer buttons, web links shown in a WebFragment, sharing the app, and switching to
 * Switch_Screen.
 */
package com.obrenex.startscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.bottom_fragment.About_Fragment;
import com.obrenex.bottom_fragment.Donate_Fragment;
import com.obrenex.bottom_fragment.SkipEvents_Fragment;
import com.obrenex.bottom_fragment.SkipNewsFragment;
import com.obrenex.common.Shaved_shared_preferences;

/**
 * Views registered with setOnClickListener(this) are dispatched to the onClick override below, so
 * BaseActivity must implement View.OnClickListener for those calls to compile.
 */
public class SkipDashBoard extends BaseActivity {
    public DrawerLayout mDrawerLayout;
    FrameLayout rlNavigation;

    String EncryptedSessionToken = "", EncryptedUserId = "", PROFILE = "", USERNAME = "", TITLE = "", NICK = "", MessageCount = "";
    LinearLayout ln_bottom, ln_home, ln_gridview, ln_switch;
    ImageView iv_menu_btn;
    FrameLayout fl_menu_btn;
    Shaved_shared_preferences shaved_shared_preferences;
    String MemberType = "";
    TextView user_title, username, homeTV;
    /**
     * The default "Home" is replaced in initial() by the stored push type before the
     * first-fragment branch reads it.
     */
    String PUSH_TYPE = "Home";
    ImageView icon_about, icon_donate, icon_events, icon_home;
    ImageView facebook_link, twitter_link, webpage_link, share_link;

    int versionCode = 0;
    String versionName = "";
    TextView version_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip_dash_board);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        MessageCount = shaved_shared_preferences.get_MessageCount();
        // These are fixed literals, not values read from package metadata. initial() builds the
        // drawer label from versionName, giving "Version 1.0.4".
        versionCode = 4;
        versionName = "1.0.4";

        Log.e("AppINFO_versionCode", "  " + versionCode);
        Log.e("AppINFO_versionName", "  " + versionName);
        // This must follow setContentView, because every findViewById in initial() needs the
        // inflated layout.
        initial();
    }

    private void initial() {
        ln_gridview = (LinearLayout) findViewById(R.id.ln_gridview);
        ln_bottom = (LinearLayout) findViewById(R.id.ln_bottom);
        ln_home = (LinearLayout) findViewById(R.id.ln_home);
        // A view holds a single click listener, so the anonymous listener set on ln_home further
        // down replaces this one, and onClick never receives ln_home clicks.
        ln_bottom.setOnClickListener(this);
        ln_home.setOnClickListener(this);
        homeTV = (TextView) findViewById(R.id.homeTV);

        iv_menu_btn = (ImageView) findViewById(R.id.iv_menu_btn);
        iv_menu_btn.setOnClickListener(this);
        fl_menu_btn = (FrameLayout) findViewById(R.id.fl_menu_btn);
        fl_menu_btn.setOnClickListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rlNavigation = (FrameLayout) findViewById(R.id.rl_drawer);

        facebook_link = (ImageView) findViewById(R.id.facebook_link);
        twitter_link = (ImageView) findViewById(R.id.twitter_link);
        webpage_link = (ImageView) findViewById(R.id.webpage_link);
        share_link = (ImageView) findViewById(R.id.share_link);
        facebook_link.setOnClickListener(this);
        twitter_link.setOnClickListener(this);
        webpage_link.setOnClickListener(this);
        share_link.setOnClickListener(this);


        // syncState aligns the toggle's indicator with the drawer's current open or closed state.
        // setDrawerListener replaces any listener the layout already had.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        ln_switch = (LinearLayout) findViewById(R.id.ln_switch);
        ln_switch.setOnClickListener(this);

        icon_home = (ImageView) findViewById(R.id.icon_home);
        icon_donate = (ImageView) findViewById(R.id.icon_donate);
        icon_events = (ImageView) findViewById(R.id.icon_events);
        icon_about = (ImageView) findViewById(R.id.icon_about);


        version_number = (TextView) findViewById(R.id.skipversion_number);
        version_number.setText("Version " + versionName);
        // The push type is read before the reset just below, so the first-fragment branch sees the
        // value stored by the previous screen rather than "Home".
        PUSH_TYPE = shaved_shared_preferences.get_PushType();
        PROFILE = shaved_shared_preferences.get_Profile();

        // The stored push state is cleared to 0, "Home" and "0" every time the dashboard is built.
        // set_data repeats the same reset on every tab change.
        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("Home");
        shaved_shared_preferences.set_PushID("0");

        ln_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only this drawer entry closes the drawer first; the bottom-bar icon_home
                // listener leaves the drawer as it is.
                closedDrawer();
                set_data(1);//home
                homeTV.setText("Home");
                SkipNewsFragment newsFragment = new SkipNewsFragment();
                // replace removes whatever fragment content_frame held, and nothing is added to
                // the back stack, so Back does not step through earlier tabs.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newsFragment).commit();
            }
        });

        icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                set_data(1);//home
                homeTV.setText("Home");
                SkipNewsFragment newsFragment = new SkipNewsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newsFragment).commit();
            }
        });
        icon_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set_data(2);//donate
                homeTV.setText("Donate");

                Donate_Fragment donate_fragment = new Donate_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, donate_fragment).commit();
            }
        });
        icon_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set_data(3);//events
                homeTV.setText("Events");

                SkipEvents_Fragment events_fragment = new SkipEvents_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, events_fragment).commit();
            }
        });
        icon_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set_data(4);//about
                homeTV.setText("About Us");

                About_Fragment about_fragment = new About_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, about_fragment).commit();
            }
        });

        // Any push type that contains "Eventsback" takes this branch instead of loading the news
        // fragment, once the icons above have their listeners.
        if (PUSH_TYPE.contains("Eventsback")) {

            // callOnClick runs the events listener synchronously, so set_data(3), the "Events"
            // title and a new SkipEvents_Fragment all take effect here.
            icon_events.callOnClick();

        } else {
            SkipNewsFragment newsFragment = new SkipNewsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newsFragment).commit();
        }
    }


    /**
     * i == 0 hides the bottom bar and shows every icon in its outline form. Values 1 to 4 show the
     * bar, start the zoom-in animation on one icon and switch the matching tab to its filled
     * drawable. Example: set_data(3) makes ln_bottom visible, animates icon_events, sets
     * event_filled, and sets home, donate and about to their outline forms. Any other value only
     * makes the bar visible and leaves the icons unchanged.
     */
    private void set_data(int i) {

        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("Home");
        shaved_shared_preferences.set_PushID("0");
        if (i == 0) {
            ln_bottom.setVisibility(View.GONE);
        } else {
            ln_bottom.setVisibility(View.VISIBLE);
        }

        if (i == 0) {
            Animation animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            // Start animation
            icon_home.startAnimation(animZoomIn);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event));
            icon_about.setImageDrawable(getResources().getDrawable(R.drawable.about));
        }
        if (i == 1) {//Home
            Animation animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            // Start animation
            icon_home.startAnimation(animZoomIn);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home_filled));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event));
            icon_about.setImageDrawable(getResources().getDrawable(R.drawable.about));
        } else if (i == 2) {//Donate

            Animation animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            // Start animation
            icon_events.startAnimation(animZoomIn);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate_filled));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event));
            icon_about.setImageDrawable(getResources().getDrawable(R.drawable.about));
        } else if (i == 3) {//Events

            Animation animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            // Start animation
            icon_events.startAnimation(animZoomIn);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event_filled));
            icon_about.setImageDrawable(getResources().getDrawable(R.drawable.about));
        } else if (i == 4) {//About us

            Animation animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            // Start animation
            icon_events.startAnimation(animZoomIn);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event));
            icon_about.setImageDrawable(getResources().getDrawable(R.drawable.about));
        }
    }



    /**
     * The keyboard is hidden before the drawer slides over the screen. This also calls
     * BaseActivity's stopProgressDialog.
     */
    public void openDrawer() {
        hideKeyboard(this);
        mDrawerLayout.openDrawer(rlNavigation);
        stopProgressDialog();
    }

    public void closedDrawer() {
        hideKeyboard(this);
        mDrawerLayout.closeDrawer(rlNavigation);
    }


    /**
     * Dispatch is by view id. Ids registered with this listener that have no case, such as
     * ln_bottom, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_btn:
                closedDrawer();
                break;
            case R.id.fl_menu_btn:
                openDrawer();
                break;

            // Each social link closes the drawer, hides the bottom bar while the web page fills
            // content_frame, and sets the header title.
            case R.id.facebook_link:
                closedDrawer();
                ln_bottom.setVisibility(View.GONE);
                String facebook_link = "https://www.facebook.com/examplechamber";
                OPEN_LINK("Example Org", facebook_link);
                homeTV.setText("Example Org");
                break;

            case R.id.twitter_link:
                closedDrawer();
                ln_bottom.setVisibility(View.GONE);
                String twitter_link = "https://twitter.com/examplechamber";
                OPEN_LINK("Example Org", twitter_link);
                homeTV.setText("Example Org");
                break;

            case R.id.webpage_link:
                closedDrawer();
                ln_bottom.setVisibility(View.GONE);
                String data_link = "http://www.org.example/";
                OPEN_LINK("Example Org", data_link);
                homeTV.setText("Example Org");
                break;

            case R.id.share_link:
                closedDrawer();
                share_app();
                break;

            // finish plus finishAffinity closes this activity and the ones beneath it in its task
            // that share its affinity. Starting Switch_Screen afterwards still works, because a
            // finishing activity can launch others.
            case R.id.ln_switch:
                closedDrawer();
                finish();
                finishAffinity();
                Intent intent = new Intent(SkipDashBoard.this, Switch_Screen.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * The "" + concatenation turns a null argument into the text "null" rather than a null extra.
     * WebFragment receives both values as arguments under the keys TITLE and WEBSITE.
     */
    private void OPEN_LINK(String titile, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "" + titile);
        bundle.putString("WEBSITE", "" + link);
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, webFragment).commit();
    }

    /**
     * This is static so any activity can use it, not just this one.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 requests the keyboard be hidden with no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sends an ACTION_SEND intent with plain text containing a fixed message and a download link,
     * started with request code 1.
     */
    private void share_app() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download the official Sample App app to stay updated with latest news, events and important notification. App Link:https://app.example/AboutContent/Download\n Shared via Sample App");
        startActivityForResult(shareIntent, 1);
    }


}
