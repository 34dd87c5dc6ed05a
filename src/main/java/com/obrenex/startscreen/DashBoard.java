/*
 * Runs the signed-in home screen: one content frame whose fragment is swapped, a five-icon bottom
 * bar, and a drawer holding an expandable menu. onCreate copies session and profile values out of
 * Shaved_shared_preferences. initial() then wires the views, builds the menu rows (their order
 * depends on MemberType and IS_FREE) and opens a first screen chosen by the stored push type. Row
 * selections come back through SelectedItem, which picks one of four position maps that must match
 * that row order. Each drawer opening posts a profile request whose reply rewrites the stored
 * profile and may reload the photo, the header and the current screen.
 */
package com.obrenex.startscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.activity.Invite_Friends_activity;
import com.obrenex.adapter.ExpandableListAdapter;
import com.obrenex.base.BaseActivity;
import com.obrenex.bottom_fragment.About_Fragment;
import com.obrenex.bottom_fragment.Donate_Fragment;
import com.obrenex.bottom_fragment.Events_Fragment;
import com.obrenex.bottom_fragment.News_Fragment;
import com.obrenex.bottom_fragment.Notifications_Fragment;
import com.obrenex.common.Const;
import com.obrenex.common.CustomExpandableListView;
import com.obrenex.common.SelectedMenu;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.menu_fragment.BuyPreminum;
import com.obrenex.menu_fragment.Contactus;
import com.obrenex.menu_fragment.Directory;
import com.obrenex.menu_fragment.Documents;
import com.obrenex.menu_fragment.GetInvolved;
import com.obrenex.menu_fragment.Inbox;
import com.obrenex.menu_fragment.KeplerPage;
import com.obrenex.menu_fragment.Lpp;
import com.obrenex.menu_fragment.Mom;
import com.obrenex.menu_fragment.OfferDeals;
import com.obrenex.menu_fragment.Preferred_Vendor;
import com.obrenex.menu_fragment.PresidentMessage;
import com.obrenex.menu_fragment.ReferVendor;
import com.obrenex.menu_fragment.ReferredCode;
import com.obrenex.menu_fragment.SccVendor;
import com.obrenex.menu_fragment.Settings;
import com.obrenex.menu_fragment.SscVendorSignUp;
import com.obrenex.menu_fragment.Ssc_Chapter;
import com.obrenex.menu_fragment.Store;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SelectedMenu, handing itself to each ExpandableListAdapter it builds, and as the
 * click listener that initial() passes to views; onClick below overrides that listener method
 * through BaseActivity. All state lives in instance fields except the public static ones, which
 * keep their values across instances of this activity for the life of the process.
 */
public class DashBoard extends BaseActivity implements SelectedMenu{

    LinearLayout ln_sign_out;
    LinearLayout ln_gridview;
    LinearLayout ln_bottom;
    TextView username,id_number;

    ProgressBar loading;
    CircleImageView img_profile_pic;
    /**
     * img_filter opens the search filter and get_fav toggles the favourites view. The five icon_
     * views are the bottom tabs that set_data highlights: Home 1, Events 2, Donate 3, About
     * (icon_private_news) 4, Notifications 5.
     */
    ImageView img_filter,icon_home,icon_donate,icon_notifications,icon_events,get_fav;
    ImageView facebook_link,twitter_link,webpage_link,share_link;
    ImageView icon_private_news;
    /**
     * mDrawerLayout is public, so code holding this activity can reach the drawer; rlNavigation is
     * the drawer panel that openDrawer and closedDrawer open and close.
     */
    public  DrawerLayout mDrawerLayout;
    FrameLayout rlNavigation;
    ImageView iv_menu_btn;
    FrameLayout fl_menu_btn;
    CustomExpandableListView expandableListView;
    TextView version_number;
    TextView user_title,homeTV;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Copies of stored values. The token and user id are read once in onCreate and sent by both
     * network calls. MemberType is kept lowercase. TITLE holds the stored member type, not a page
     * title, once info_update has run, and stays empty until then.
     */
    String EncryptedSessionToken ="",EncryptedUserId="",PROFILE="",USERNAME="",TITLE="",NICK="",SCCID="",MessageCount="",MemberType="",IS_FREE ="";
    SelectedMenu selectedMenu;
    /**
     * Last drawer selection, recorded by SelectedItem before it acts; last_update replays it after
     * the message count changes, so the open screen is recreated.
     */
    int Lastposition = 0,LastChildposition = 0;
    /**
     * Public static state that outlives this instance: favv is the favourites toggle flipped by
     * the star; filter_data gates the filter icon; expand_grp is the index of the open drawer
     * group, or -1 when none is open; Cpos is set to -1 on each group-row selection.
     */
    public static String SEARCH = "";
    public static int pos;
    public static int Cpos;
    public static Boolean favv =true,filter_data = false,initial =true;
    public static int expand_grp= -1;
    /**
     * PUSH is refreshed from storage by info_update. PUSH_TYPE starts at the Home default and is
     * overwritten in initial() before the first screen is picked.
     */
    int PUSH = 0;
    String PUSH_TYPE= "Home";
    /**
     * Filled from the profile reply and written back to storage. Because these are fields and not
     * locals, a later reply that omits a key leaves the previous link in place and stores it
     * again.
     */
    String VendorLink="",DealsLink="",StoreLink ="",TourSwapLink ="",FormsLink ="",GrievancesLink ="";
    /**
     * Current bottom tab, as last passed to set_data: 0 means a drawer screen with the bar hidden,
     * and 1 to 5 are Home, Events, Donate, About and Notifications. The star handler reads it,
     * with 2 meaning Events.
     */
    int tab =1;
    /**
     * Drawer icons addressed by index from prepareMenuData: 0 Home, 1 Inbox, 3 every child row, 4
     * business rows, 9 person rows, 10 Settings. Reordering this array changes those icons.
     */
    public int[] mThumbIds = {
            R.drawable.home_sidemenu_selected,
            R.drawable.inbox_sidemenu_selected,
            R.drawable.directory_sidemenu_selected,
            R.drawable.user_sidemenu_selected,
            R.drawable.vendor_sidemenu_selected,
            R.drawable.our_store_sidemenu_selected,
            R.drawable.document_side_menu_selected,
            R.drawable.restrictrd_doc_side_menu_selected,
            R.drawable.minutes_meeting_side_menu_selected,
            R.drawable.person_selected_sidemenu,
            R.drawable.settings_sidemenu_selected,
            R.drawable.about_side_menu_selected,
            R.drawable.contact_us_sidemenu_selected};


    // add items into the menu
    ExpandableListAdapter expandableListAdapter;
    /**
     * headerList order is the group position that every position map and SelectedItem rely on.
     * childList maps each header to its children, or to null for a leaf row.
     */
    List<MenuModel> headerList = new ArrayList<>();
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();
    /**
     * Both values are fixed in onCreate; versionName feeds the drawer footer text and versionCode
     * is only logged.
     */
    int versionCode = 0 ;
    String versionName= "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        selectedMenu = this;

        // Token and user id are copied once here. The logout and profile requests both send these
        // copies, so a later change in storage is not seen by this instance.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken =shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        MessageCount = shaved_shared_preferences.get_MessageCount();
        Log.e("UserINFO_UserId",""+"  "+EncryptedUserId);

        versionCode = 4;
        versionName = "1.0.4";
        Log.e("AppINFO_versionCode",""+"  "+versionCode);
        Log.e("AppINFO_versionName",""+"  "+versionName);


        // Must follow setContentView, because every view that initial() binds comes from that
        // layout.
        initial() ;


    }
    /**
     * Binds views and listeners, copies profile values from storage, builds and attaches the
     * drawer menu, and opens the first screen. Order matters: the push values are read before they
     * are reset. The menu is populated before push routing calls SelectedItem, which reads
     * headerList and expandableListView.
     */
    private void initial() {
        ln_gridview = (LinearLayout)findViewById(R.id.ln_gridview);
        ln_bottom = (LinearLayout)findViewById(R.id.ln_bottom);
        ln_bottom.setOnClickListener(this);

        username = (TextView)findViewById(R.id.username);
        user_title = (TextView)findViewById(R.id.user_title);
        id_number = (TextView)findViewById(R.id.id_number);
        loading = (ProgressBar)findViewById(R.id.loadingx);

        img_profile_pic = (CircleImageView)findViewById(R.id.img_profile_pic);
        homeTV = (TextView)findViewById(R.id.homeTV);
        iv_menu_btn = (ImageView)findViewById(R.id.iv_menu_btn);
        // iv_menu_btn closes the drawer and fl_menu_btn opens it; both taps are routed through
        // onClick.
        iv_menu_btn.setOnClickListener(this);

        fl_menu_btn = (FrameLayout)findViewById(R.id.fl_menu_btn);
        fl_menu_btn.setOnClickListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rlNavigation = (FrameLayout) findViewById(R.id.rl_drawer);

        img_filter = (ImageView)findViewById(R.id.img_filter);
        // The filter icon opens Search_Filter_Activity only while the static filter_data is true;
        // when it is false the tap is ignored.
        img_filter.setOnClickListener(v -> { if (filter_data) startActivity(new Intent(getApplicationContext(), com.obrenex.activity.Search_Filter_Activity.class)); });
        get_fav= (ImageView)findViewById(R.id.get_fav);

        facebook_link = (ImageView) findViewById(R.id.facebook_link);
        twitter_link = (ImageView) findViewById(R.id.twitter_link);
        webpage_link = (ImageView)findViewById(R.id.webpage_link);
        share_link = (ImageView)findViewById(R.id.share_link);

        facebook_link.setOnClickListener(this);
        twitter_link.setOnClickListener(this);
        webpage_link.setOnClickListener(this);
        share_link.setOnClickListener(this);

        // The toggle is registered as the drawer's listener, and syncState matches its indicator
        // to whether the drawer is open at this moment.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        
        icon_home = (ImageView) findViewById(R.id.icon_home);
        icon_private_news = (ImageView) findViewById(R.id.icon_private_news);
        icon_donate = (ImageView) findViewById(R.id.icon_donate);
        icon_events = (ImageView) findViewById(R.id.icon_events);
        icon_notifications = (ImageView) findViewById(R.id.icon_notification);

        expandableListView = (CustomExpandableListView) findViewById(R.id.expandableListView);
        version_number = (TextView)findViewById(R.id.version_number);
        version_number.setText("Version "+versionName);

        // Lowercased once so the later contains("member") tests ignore case. They are substring
        // tests, so any role whose text includes member counts as a member.
        MemberType=shaved_shared_preferences.get_MemberType().toLowerCase();
        Log.e("backk_membertype","--"+MemberType);
        // Push values are read before the reset below, so the stored type picks the first screen
        // once; set_data repeats the same reset whenever a tab or drawer screen is chosen.
        PUSH_TYPE = shaved_shared_preferences.get_PushType();
        PROFILE = shaved_shared_preferences.get_Profile();
        NICK = shaved_shared_preferences.get_NickName();
        SCCID = shaved_shared_preferences.get_UniqueID();
        IS_FREE = shaved_shared_preferences.get_IsFree();

        Log.e("backk_data_set","--"+shaved_shared_preferences.get_PushID());
        Log.e("backk_data_set","--"+shaved_shared_preferences.get_Push());
        Log.e("backk_data_set","--"+shaved_shared_preferences.get_PushType());
        Log.e("backk_data_set","--"+shaved_shared_preferences.get_MemberType());
        Log.e("backk_data_set","--"+shaved_shared_preferences.get_IsFree());

        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("Home");
        shaved_shared_preferences.set_PushID("0");

        // The header shows the member type as stored, without the lowercasing applied to
        // MemberType.
        String role = shaved_shared_preferences.get_MemberType();
        user_title.setText(""+role);

        // When SCCID is empty, the id line keeps whatever text the layout gives it.
        if (!SCCID.equalsIgnoreCase("")){
            id_number.setText("SCC ID:"+SCCID);
        }
        username.setText(""+shaved_shared_preferences.get_FirstName()+" "+shaved_shared_preferences.get_LastName());
        Log.e("dashhome",""+role);
        Log.e("dashhome",""+SCCID);
        // prepareMenuData fills headerList and childList, then populateExpandableList attaches
        // them. Both must finish before the push routing below, because SelectedItem indexes
        // headerList.
        prepareMenuData();
        populateExpandableList();

        // "document" calls SelectedItem with group 4, child 1 and chkfor_group false, so no
        // adapter is rebuilt and the position map runs directly. For a non-member, position 4 is
        // the Delegates group and child 1 opens Documents. In both member maps, position 4 is the
        // SCC Chapter leaf, and that is what opens there.
        if (PUSH_TYPE.equalsIgnoreCase("document") ||PUSH_TYPE.equalsIgnoreCase("Document")){
            selectedMenu.SelectedItem(4,1,false,true);
        }
        else if (PUSH_TYPE.contains("mom") ||PUSH_TYPE.contains("Mom")){
            selectedMenu.SelectedItem(4,2,false,true);
        } else if (PUSH_TYPE.contains("peer")) {
            homeTV.setText("Counselor");
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new com.obrenex.menu_fragment.Counselor()).commit();
        } else if (PUSH_TYPE.equalsIgnoreCase("resdocument")){
            homeTV.setText("Restricted Documents");
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new com.obrenex.menu_fragment.Redocuments()).commit();
        } else if (PUSH_TYPE.contains("memberbenefit") || PUSH_TYPE.contains("lpp")) {
            homeTV.setText("Benefits");
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Lpp()).commit();
        } else {
            News_Fragment fragment = new News_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        // SplashScreen sends a user whose address is incomplete here with this extra: profile first.
        if ("openProfile".equals(getIntent().getStringExtra("openProfile1"))) {
            // MyProfile is started on top, so the dashboard set up above stays underneath and is
            // shown again when the profile screen finishes.
            startActivity(new Intent(getApplicationContext(), com.obrenex.menu_fragment.MyProfile.class).putExtra("openProfile", "0"));
        }
        // Bottom tab handlers follow one pattern. set_data runs first, resetting the star,
        // re-highlighting the icons and showing the bar. Then the title is set, and a new fragment
        // replaces the content frame.
        icon_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_data(1);
                homeTV.setText("Home");
                News_Fragment fragment = new News_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        icon_events.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_data(2);
                homeTV.setText("Events");
                Events_Fragment fragment = new Events_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        icon_donate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_data(3);
                homeTV.setText("Donate");
                Donate_Fragment fragment = new Donate_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        // This icon opens About_Fragment as tab 4.
        icon_private_news.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_data(4);
                homeTV.setText("About Us");
                About_Fragment fragment = new About_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        icon_notifications.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_data(5);
                homeTV.setText("Notifications");
                Notifications_Fragment fragment = new Notifications_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        // Sign-out is routed through onClick, which shows the confirmation dialog.
        ln_sign_out = (LinearLayout) findViewById(R.id.ln_sign_out);
        ln_sign_out.setOnClickListener(this);
        // The star drawable starts unfilled, but favv is static and may still hold false from an
        // earlier instance until the first set_data call sets it back to true.
        get_fav.setImageDrawable(getResources().getDrawable((R.drawable.star_detail)));
        // Loads the stored profile photo into the drawer header; with an empty name nothing is
        // loaded.
        set_image(PROFILE);
        // Each tap flips the static favv, swaps the star drawable, and recreates News_Fragment, or
        // PrivateNews_Fragment on the Events tab. set_data resets favv to true on the next tab change.
        get_fav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (favv){
                    favv =false;
                    get_fav.setImageDrawable(getResources().getDrawable((R.drawable.star_fav)));
                }
                else {
                    favv =true;
                    get_fav.setImageDrawable(getResources().getDrawable((R.drawable.star_detail)));
                }
                Log.e("get_favv",favv+"-----"+tab);
                androidx.fragment.app.Fragment fragment = tab == 2 ? new com.obrenex.bottom_fragment.PrivateNews_Fragment() : new News_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });
        // Returning true consumes the long press, so the tap handler above does not also flip
        // favv.
        get_fav.setOnLongClickListener(v -> { startActivity(new Intent(getApplicationContext(), com.obrenex.activity.News_Fav_Activity.class)); return true; });
    }
    /**
     * Records the name as the current profile before loading, so GET_PROFILE_INFO's later
     * comparison treats this photo as already shown. invalidate drops any memory-cached copy and
     * NO_CACHE skips the disk cache, so a photo replaced on the server under the same name is
     * fetched again. The spinner is shown for the load and hidden on both success and error.
     */
    private void set_image(String PROFILE) {
        shaved_shared_preferences.set_Profile(PROFILE);
        Log.e("ImageResponse_gotxx","-"+PROFILE);
        String PROFILE_img ="";
        // An empty name skips the load, which leaves the layout's default image and keeps the
        // spinner hidden.
        if (!PROFILE.equalsIgnoreCase("")){
            PROFILE_img = Const.URL_BASE_PROFILE+PROFILE;
            loading.setVisibility(View.VISIBLE);
            Picasso.with(getApplicationContext()).invalidate(PROFILE_img);
            Picasso.with(img_profile_pic.getContext()).load(PROFILE_img).error(R.drawable.profile_pic_male).placeholder(R.drawable.profile_pic_male).networkPolicy(NetworkPolicy.NO_CACHE).into(img_profile_pic,new Callback() {
                @Override
                public void onSuccess() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loading.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Each opening hides the keyboard, shows the drawer and closes any progress dialog. It then
     * redraws the header from storage and sends a profile request, whose reply may change the
     * photo, the stored values and the current screen.
     */
    public void openDrawer() {
        hideKeyboard(this);
        mDrawerLayout.openDrawer(rlNavigation);
        stopProgressDialog();

        info_update();
        GET_PROFILE_INFO();
    }
    public void closedDrawer() {
        hideKeyboard(this);
        mDrawerLayout.closeDrawer(rlNavigation);
    }

    /**
     * Puts the bottom bar, star and tab icons into the state for one tab and clears the stored
     * push values. Tab 0 hides the bar and star and unfills every icon. Tabs 1 and 2 show the star
     * and tabs 3 to 5 hide it, and each of 1 to 5 fills its own icon. A value outside 0 to 5 shows
     * the bar and changes no icon.
     */
    private void set_data(int tab) {
        // favv is static; this returns the favourites toggle to off on every tab change, matching
        // the unfilled star set next.
        this.favv =true;
        this.get_fav.setImageDrawable(getResources().getDrawable((R.drawable.star_detail)));

        this.tab=tab;
        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("Home");
        shaved_shared_preferences.set_PushID("0");
        // Tab 0 is handled by this first test and the one below. The later chain starts at tab 1,
        // so a 0 passes through it unchanged.
        if (tab == 0){
            ln_bottom.setVisibility(View.GONE);
        }
        else {
            ln_bottom.setVisibility(View.VISIBLE);
        }
        if (tab == 0){
            get_fav.setVisibility(View.GONE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);;
            icon_home.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable((R.drawable.home)));
            icon_events.setImageDrawable(getResources().getDrawable((R.drawable.event)));
            icon_donate.setImageDrawable(getResources().getDrawable((R.drawable.donate)));
            icon_private_news.setImageDrawable(getResources().getDrawable((R.drawable.about)));
            icon_notifications.setImageDrawable(getResources().getDrawable((R.drawable.notification)));
        }
        if (tab == 1) {
            get_fav.setVisibility(View.VISIBLE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);;
            icon_home.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable((R.drawable.home_filled)));
            icon_events.setImageDrawable(getResources().getDrawable((R.drawable.event)));
            icon_donate.setImageDrawable(getResources().getDrawable((R.drawable.donate)));
            icon_private_news.setImageDrawable(getResources().getDrawable((R.drawable.about)));
            icon_notifications.setImageDrawable(getResources().getDrawable((R.drawable.notification)));
        }
        else  if (tab == 2){
            get_fav.setVisibility(View.VISIBLE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);;
            icon_events.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable((R.drawable.home)));
            icon_events.setImageDrawable(getResources().getDrawable((R.drawable.event_filled)));
            icon_donate.setImageDrawable(getResources().getDrawable((R.drawable.donate)));
            icon_private_news.setImageDrawable(getResources().getDrawable((R.drawable.about)));
            icon_notifications.setImageDrawable(getResources().getDrawable((R.drawable.notification)));
        }
        else  if (tab == 3){
            get_fav.setVisibility(View.GONE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);;
            icon_events.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable((R.drawable.home)));
            icon_events.setImageDrawable(getResources().getDrawable((R.drawable.event)));
            icon_donate.setImageDrawable(getResources().getDrawable((R.drawable.donate_filled)));
            icon_private_news.setImageDrawable(getResources().getDrawable((R.drawable.about)));
            icon_notifications.setImageDrawable(getResources().getDrawable((R.drawable.notification)));
        }
        else  if (tab == 4){
            get_fav.setVisibility(View.GONE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);;
            icon_events.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable((R.drawable.home)));
            icon_events.setImageDrawable(getResources().getDrawable((R.drawable.event)));
            icon_donate.setImageDrawable(getResources().getDrawable((R.drawable.donate)));
            icon_private_news.setImageDrawable(getResources().getDrawable((R.drawable.about_filled)));
            icon_notifications.setImageDrawable(getResources().getDrawable((R.drawable.notification)));
        }
        else  if (tab == 5){
            get_fav.setVisibility(View.GONE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);;
            icon_notifications.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable((R.drawable.home)));
            icon_events.setImageDrawable(getResources().getDrawable((R.drawable.event)));
            icon_donate.setImageDrawable(getResources().getDrawable((R.drawable.donate)));
            icon_private_news.setImageDrawable(getResources().getDrawable((R.drawable.about)));
            icon_notifications.setImageDrawable(getResources().getDrawable((R.drawable.notification_filled)));
        }
    }

    /**
     * Handles the views that initial() registered with this activity. The menu button and the
     * frame around it close and open the drawer. The sign-out row shows a dialog. The three link
     * icons show a page in the content frame. Share hands text to another app.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_menu_btn: {
                closedDrawer();
            }
            break;
            case R.id.fl_menu_btn: {
                openDrawer();
            }
            break;
            case R.id.ln_sign_out: {
                CustomDialogLogout cdd = new CustomDialogLogout(DashBoard.this);
                cdd.show();
            }
            break;

            case R.id.facebook_link: {
                default_();
                // Hidden after default_, because set_data(1) inside it has just made the star and
                // bottom bar visible; swapping these calls would leave both showing over the page.
                get_fav.setVisibility(View.GONE);
                ln_bottom.setVisibility(View.GONE);
                OPEN_LINK("SCC Global","https://www.facebook.com/examplepage");
                homeTV.setText("SCC Global");
            }
            break;
            case R.id.twitter_link: {
                default_();
                get_fav.setVisibility(View.GONE);
                ln_bottom.setVisibility(View.GONE);
               OPEN_LINK("SCC Global","https://twitter.com/examplepage");
                homeTV.setText("SCC Global");
            }
            break;
            case R.id.webpage_link: {
                default_();
               get_fav.setVisibility(View.GONE);
                ln_bottom.setVisibility(View.GONE);
               OPEN_LINK("SCC Global","http://www.org.example/");
                homeTV.setText("SCC Global");
            }
            break;
            // Sharing leaves the current screen and the drawer unchanged.
            case R.id.share_link: {
               share_app();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Non-static inner dialog, so it can read the activity's token and user id and call its
     * progress and logout helpers.
     */
    class CustomDialogLogout extends Dialog {
        public Activity activity;
        public Dialog dialog;
        public TextView yes,no;
        public CustomDialogLogout(Activity activity) {
            super(activity);
            this.activity = activity;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, so this call has to stay
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_logout);

            yes = (TextView) findViewById(R.id.btn_yes);
            no = (TextView) findViewById(R.id.btn_no);

            // Yes dismisses the dialog first. It sends the logout request only when AppController
            // reports a connection; offline, the user stays signed in and sees a toast.
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_black));
                    dismiss();
                    if (AppController.getInstance().isOnline()) {
                        LOGOUT_ACCOUNT_SERVER();

                    } else {
                        AppController.getInstance().Toast("No Internet Connection");

                    }

                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // No only restyles the button and dismisses, leaving the session untouched.
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));
                    dismiss();
                }
            });

        }

        /**
         * Posts the token and user id to the logout endpoint. Only ReturnCode "1" signs out: the
         * server message is toasted and logout_app runs after 1000 ms. Any other code, a reply
         * that is not JSON, or a network error leaves the user signed in with no message. The
         * progress dialog is closed in every case.
         */
        private void LOGOUT_ACCOUNT_SERVER() {
            StringRequest request = new StringRequest(Request.Method.POST, Const.URL_Logout, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Logout_responce", response);
                    String ReturnCode = "";
                    String ReturnMessage = "";
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Missing keys keep their empty defaults, so a reply without ReturnCode is
                        // treated as a failure.
                        if (obj.has("ReturnCode"))
                            ReturnCode = obj.getString("ReturnCode");
                        if (obj.has("ReturnMessage"))
                            ReturnMessage = obj.getString("ReturnMessage");
                        if (ReturnCode.equalsIgnoreCase("1")) {
                            AppController.getInstance().Toast("" + ReturnMessage);
                            // Handler() binds to the thread running this callback, which Volley's
                            // default delivery makes the main thread, so logout_app runs there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    logout_app();
                                }
                            }, 1000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both the success path and the parse-failure path; the error
                    // listener below does the same for network failures.
                    stopProgressDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    stopProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Form body fields. The "" + prefix turns a null value into the text null
                    // rather than storing a null entry.
                    Map<String, String> params = new HashMap<>();
                    params.put("SessionToken", "" + EncryptedSessionToken);
                    params.put("FollowerId", "" + EncryptedUserId);

                    return params;
                }
            };
            // Uses Volley's default timeout, retry count and backoff, the same policy as the
            // profile request.
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(request);

        }
    }
    /**
     * Returns the screen to the Home-tab look before a page that is not a tab is shown: closes the
     * drawer, refreshes the message count, runs set_data(1) and hides the filter. It does not
     * replace the content; callers do that next.
     */
    private void default_() {
        stopProgressDialog();
        closedDrawer();
        MessageCount = shaved_shared_preferences.get_MessageCount();
        Log.e("msg_count_default","--"+MessageCount);
        set_data(1);
        img_filter.setVisibility(View.GONE);
    }
    /**
     * Runs after a profile reply reports a new message count. It reloads the count, redraws the
     * menu rows and replays the last selection through set_selection with chkfor_group true. Leaf
     * rows reopen their screen, while group-child branches act only when chkfor_group is false and
     * so leave the screen as it is. Example: Lastposition 1 recreates Inbox.
     */
    private void last_update() {
        stopProgressDialog();
        MessageCount = shaved_shared_preferences.get_MessageCount();
        Log.e("msg_count_default","--"+MessageCount);
        expandableListAdapter.notifyDataSetChanged();
        set_selection(Lastposition,LastChildposition,true);
    }

    /**
     * Shows a page inside the app. WebFragment gets the title and address as its TITLE and WEBSITE
     * arguments and replaces the content frame; the drawer is closed first.
     */
    private void OPEN_LINK(String Title,String Link) {
        closedDrawer();
        Bundle b = new Bundle();
        b.putString("TITLE" , ""+Title);
        b.putString("WEBSITE", ""+Link);
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, webFragment).commit();
    }

    /**
     * Static, so any activity can call it. When nothing has focus, a new blank View stands in, so
     * there is always a view whose window token can be passed to the input method manager.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View f = activity.getCurrentFocus();
        if (null == f) f = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(f.getWindowToken(), 0);

    }
    /**
     * Receives drawer selections from the adapter, as its SelectedMenu callback, and from push
     * routing in initial(). chkfor_group true marks a group-row selection: the adapter is rebuilt
     * with this position so the highlight moves, and isexpand chooses between toggling the group
     * and closing the drawer for a leaf. Then the position map matching MemberType and IS_FREE
     * runs, and two named rows are checked last. position must be a valid headerList index.
     */
    @Override
    public void SelectedItem(int position, int childposition, Boolean chkfor_group, Boolean isexpand) {
        MessageCount = shaved_shared_preferences.get_MessageCount();
        // Recorded before anything else, so last_update can replay this exact row later.
        Lastposition = position;
        LastChildposition = childposition;
        Log.e("count_message","--"+position);
        Log.e("count_message","--"+isexpand);
        Log.e("count_message","--"+chkfor_group);
        Log.e("count_message","--"+MessageCount);
        Log.e("count_message","--"+Cpos);
        if (chkfor_group) {
            Cpos = -1;
            // A new adapter resets the list's expansion state, so at most the clicked group ends
            // up open, and expand_grp tracks which one. Example: with expand_grp 3, selecting
            // group 3 collapses it and stores -1; selecting group 13 instead expands 13 and stores
            // 13.
            expandableListAdapter = new ExpandableListAdapter(this, headerList, childList,selectedMenu,position,childposition);
            expandableListView.setAdapter(expandableListAdapter);
            if (isexpand) {
                if (expand_grp == position) {
                    expandableListView.collapseGroup(position);
                    expand_grp = -1;
                } else {
                    expandableListView.expandGroup(position);
                    expand_grp = position;
                }
            } else {
                closedDrawer();
                expand_grp = -1;
            }
        }


        Log.e("openclcik",Lastposition+" "+LastChildposition);
        // Picks the position map that matches the rows prepareMenuData built. member + free uses
        // set_selectionn, member + paid uses set_selectionn1, non-member + free uses
        // set_selection, and non-member + paid uses set_selection1. The "paid" maps expect the
        // Referral Code row, which prepareMenuData adds whenever IS_FREE is not "1" or "true".
        if (MemberType.contains("member")){
            if (IS_FREE.equalsIgnoreCase("true")|| IS_FREE.equalsIgnoreCase("1"))
            {
                set_selectionn(Lastposition, LastChildposition,chkfor_group);
            }
            else {
                set_selectionn1(Lastposition, LastChildposition,chkfor_group);
            }
        }
        else {
            if (IS_FREE.equalsIgnoreCase("true")|| IS_FREE.equalsIgnoreCase("1")){
                set_selection(Lastposition, LastChildposition,chkfor_group);
            }
            else {
                set_selection1(Lastposition, LastChildposition,chkfor_group);
            }
        }
        // Board Members and Resources, the rows after Support, have no position in the maps above:
        // opened by name.
        if (headerList.get(position).menuName.equals("Board Members")) { set_data(0); img_filter.setVisibility(View.GONE); homeTV.setText("Board Members"); getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new com.obrenex.menu_fragment.SccBoardMembers()).commit(); }
        if (headerList.get(position).menuName.equals("Resources")) { set_data(0); img_filter.setVisibility(View.GONE); homeTV.setText("Resources"); getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new com.obrenex.menu_fragment.Resources()).commit(); }
    }


    /**
     * Position map for a non-member whose IS_FREE is "1" or "true": 0 Home, 1 Inbox, 2 businesses,
     * 3 Premium group (Preferred Businesses, Offers & Deals, Benefits), 4 Delegates group
     * (Directory, Documents, Minutes of Meeting), 5 to 12 leaf rows, 13 Support group. Child
     * branches act only when chkfor_group is false, so selecting a group row only toggles it; leaf
     * branches act on any call.
     */
    private void set_selection(int position, int childposition, Boolean chkfor_group) {
        if (position == 0) {
            set_data(1);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Home");
            News_Fragment fragment = new News_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        else if (position == 1){
            // Drawer screens call set_data(0), which hides the bottom bar and star. They then hide
            // the filter icon and set the title before replacing the content.
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Inbox");
            Inbox inbox = new Inbox();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, inbox).commit();
        }
        else if (position == 2){
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Businesses");
            SccVendor sccVendor = new SccVendor();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sccVendor).commit();
        }
        else if (position == 3 && childposition == 0){
            // Without this guard, selecting the Premium group row would open this screen instead
            // of only toggling the group. The drawer is closed here because child selections
            // arrive with chkfor_group false, which skips SelectedItem's own closing.
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Preferred Businesses");
                Preferred_Vendor preferred_vendor = new Preferred_Vendor();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, preferred_vendor).commit();
            }
        }
        else if (position == 3 && childposition == 1){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Offers & Deals");
                OfferDeals offerDeals = new OfferDeals();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, offerDeals).commit();
            }
        }
        else if (position == 3 && childposition == 2) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Benefits");
                Lpp lpp = new Lpp();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, lpp).commit();
            }
        }
        else if (position == 4 && childposition == 0) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Directory");
                Directory Directory = new Directory();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Directory).commit();
            }
        }
        else if (position == 4 && childposition == 1) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Documents");
                Documents Documents = new Documents();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Documents).commit();
            }
        }
        else if (position == 4 && childposition == 2) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Minutes of Meeting");
                Mom mom = new Mom();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mom).commit();
            }
        }

        else if (position == 5){
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Chapter");
            Ssc_Chapter ssc_chapter = new Ssc_Chapter();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ssc_chapter).commit();
        }
        else if (position == 6){
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("President's Message");
            PresidentMessage presidentMessage = new PresidentMessage();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, presidentMessage).commit();
        }
        else if (position == 7) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Business SignUp");
            SscVendorSignUp sscVendorSignUp = new SscVendorSignUp();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sscVendorSignUp).commit();
        }
        else if (position == 8) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Refer A Business");
            ReferVendor referVendor = new ReferVendor();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, referVendor).commit();
        }
        else if (position == 9) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Get Involved");
            GetInvolved getInvolved = new GetInvolved();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, getInvolved).commit();
        }

        else if (position == 10) {
            Intent invite = new Intent(getApplicationContext(), Invite_Friends_activity.class);
            startActivity(invite);
            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        }
        else if (position == 11) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Settings");
            Settings settings = new Settings();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, settings).commit();
        }
        else if (position == 12) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Contact Us");
            Contactus contactus = new Contactus();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contactus).commit();
        }
        else if (position == 13 && childposition == 0) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                homeTV.setText("About This App");
                KeplerPage kepler = new KeplerPage();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, kepler).commit();
            }
        }
        else if (position == 13 && childposition == 1){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Terms & Conditions");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.TERM_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }
        else if (position == 13&& childposition == 2){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Privacy policy");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.PRIVACY_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }
        else if (position == 13&& childposition == 3) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("EULA");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.EULA_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }


    }
    /**
     * Position map for a non-member whose IS_FREE is not "1" or "true". It matches set_selection up
     * to 8. Then 9 is Referral Code, and Get Involved through Support each move down one, ending
     * with Support at 14.
     */
    private void set_selection1(int position, int childposition, Boolean chkfor_group) {
        if (position == 0) {
            set_data(1);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Home");
            News_Fragment fragment = new News_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        else if (position == 1){
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Inbox");
            Inbox inbox = new Inbox();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, inbox).commit();
        }
        else if (position == 2){
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Businesses");
            SccVendor sccVendor = new SccVendor();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sccVendor).commit();
        }
        else if (position == 3 && childposition == 0){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Preferred Businesses");
                Preferred_Vendor preferred_vendor = new Preferred_Vendor();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, preferred_vendor).commit();
            }
        }
        else if (position == 3 && childposition == 1){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Offers & Deals");
                OfferDeals offerDeals = new OfferDeals();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, offerDeals).commit();
            }
        }
        else if (position == 3 && childposition == 2) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Benefits");
                Lpp lpp = new Lpp();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, lpp).commit();
            }
        }
        else if (position == 4 && childposition == 0) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Directory");
                Directory Directory = new Directory();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Directory).commit();
            }
        } else if (position == 4 && childposition == 1) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Documents");
                Documents Documents = new Documents();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Documents).commit();
            }
        } else if (position == 4 && childposition == 2) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Minutes of Meeting");
                Mom mom = new Mom();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mom).commit();
            }
        }
        else if (position == 5){
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Chapter");
            Ssc_Chapter ssc_chapter = new Ssc_Chapter();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ssc_chapter).commit();
        }
        else if (position == 6){
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("President's Message");
            PresidentMessage presidentMessage = new PresidentMessage();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, presidentMessage).commit();
        }
        else if (position == 7) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Business SignUp");
            SscVendorSignUp sscVendorSignUp = new SscVendorSignUp();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sscVendorSignUp).commit();
        }
        else if (position == 8) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Refer A Business");
            ReferVendor referVendor = new ReferVendor();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, referVendor).commit();
        }
        else if (position == 9) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Referral Code");
            ReferredCode referredCode = new ReferredCode();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, referredCode).commit();
        }
        else if (position == 10) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Get Involved");
            GetInvolved getInvolved = new GetInvolved();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, getInvolved).commit();
        }

        else if (position == 11) {
            Intent invite = new Intent(getApplicationContext(), Invite_Friends_activity.class);
            startActivity(invite);
            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        }
        else if (position == 12) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Settings");
            Settings settings = new Settings();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, settings).commit();
        }
        else if (position == 13) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Contact Us");
            Contactus contactus = new Contactus();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contactus).commit();
        }
        else if (position == 14 && childposition == 0){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                homeTV.setText("About This App");
                KeplerPage kepler = new KeplerPage();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, kepler).commit();
            }
        }
        else if (position == 14&& childposition == 1){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Terms & Conditions");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.TERM_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }
        else if (position == 14 && childposition == 2){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Privacy policy");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.PRIVACY_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }
        else if (position == 14&& childposition == 3) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("EULA");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.EULA_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }

    }
    /**
     * Position map for a member whose IS_FREE is "1" or "true". Members have no Delegates group,
     * so from SCC Chapter on every row is one lower than in set_selection: 3 Premium group, 4 SCC
     * Chapter, 5 President's Message, 6 SignUp, 7 Refer, 8 Get Involved, 9 Invite Friends, 10
     * Settings, 11 Contact Us, 12 Support group.
     */
    private void set_selectionn(int position, int childposition, Boolean chkfor_group) {
        if (position == 0) {
            set_data(1);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Home");
            News_Fragment fragment = new News_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        else if (position == 1){
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Inbox");
            Inbox inbox = new Inbox();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, inbox).commit();
        }
        else if (position == 2){
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Businesses");
            SccVendor sccVendor = new SccVendor();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sccVendor).commit();
        }
        else if (position == 3 && childposition == 0){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Preferred Businesses");
                Preferred_Vendor preferred_vendor = new Preferred_Vendor();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, preferred_vendor).commit();
            }
        }
        else if (position == 3 && childposition == 1){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Offers & Deals");
                OfferDeals offerDeals = new OfferDeals();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, offerDeals).commit();
            }
        }
        else if (position == 3 && childposition == 2) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Benefits");
                Lpp lpp = new Lpp();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, lpp).commit();
            }
        }
        else if (position == 4) {
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Chapter");
            Ssc_Chapter ssc_chapter = new Ssc_Chapter();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ssc_chapter).commit();
        }
        else if (position == 5){
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("President's Message");
            PresidentMessage presidentMessage = new PresidentMessage();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, presidentMessage).commit();
        }
        else if (position == 6) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Business SignUp");
            SscVendorSignUp sscVendorSignUp = new SscVendorSignUp();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sscVendorSignUp).commit();
        }
        else if (position == 7) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Refer A Business");
            ReferVendor referVendor = new ReferVendor();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, referVendor).commit();
        }
        else if (position == 8) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Get Involved");
            GetInvolved getInvolved = new GetInvolved();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, getInvolved).commit();
        }

        else if (position == 9) {
            // Unlike the non-member maps, Invite Friends here runs set_data(0) first, so the
            // bottom bar and star are hidden beneath the new activity.
            set_data(0);
            Intent invite = new Intent(getApplicationContext(), Invite_Friends_activity.class);
            startActivity(invite);
            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        }

        else if (position == 10) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Settings");
            Settings settings = new Settings();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, settings).commit();
        }
        else if (position == 11) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Contact Us");
            Contactus contactus = new Contactus();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contactus).commit();
        }
        else if (position == 12 && childposition == 0) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                homeTV.setText("About This App");
                KeplerPage kepler = new KeplerPage();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, kepler).commit();
            }
        }
        else if (position == 12&& childposition == 1){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Terms & Conditions");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.TERM_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }
        else if (position == 12 && childposition == 2){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Privacy policy");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.PRIVACY_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }
        else if (position == 12&& childposition == 3) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("EULA");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.EULA_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }

    }
    /**
     * Position map for a member whose IS_FREE is not "1" or "true". Premium is a leaf at 3, 4 SCC
     * Chapter, 5 President's Message, 6 SignUp, 7 Refer, 8 Referral Code, 9 Get Involved, 10
     * Invite Friends, 11 Settings, 12 Contact Us, 13 Support group.
     */
    private void set_selectionn1(int position, int childposition, Boolean chkfor_group) {
        if (position == 0) {
            set_data(1);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Home");
            News_Fragment fragment = new News_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        else if (position == 1){
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Inbox");
            Inbox inbox = new Inbox();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, inbox).commit();
        }
        else if (position == 2){
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Businesses");
            SccVendor sccVendor = new SccVendor();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sccVendor).commit();
        }
        else if (position == 3) {
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Premium");
            BuyPreminum buyPreminum = new BuyPreminum();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, buyPreminum).commit();
        }

        else if (position == 4) {
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Chapter");
            Ssc_Chapter ssc_chapter = new Ssc_Chapter();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ssc_chapter).commit();
        }
        else if (position == 5){
            closedDrawer();
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("President's Message");
            PresidentMessage presidentMessage = new PresidentMessage();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, presidentMessage).commit();
        }
        else if (position == 6) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("SCC Business SignUp");
            SscVendorSignUp sscVendorSignUp = new SscVendorSignUp();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sscVendorSignUp).commit();
        }
        else if (position == 7) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Refer A Business");
            ReferVendor referVendor = new ReferVendor();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, referVendor).commit();
        }
        else if (position == 8) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Referral Code");
            ReferredCode referredCode = new ReferredCode();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, referredCode).commit();
        }
        else if (position == 9) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Get Involved");
            GetInvolved getInvolved = new GetInvolved();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, getInvolved).commit();
        } else if (position == 10) {
            // As in set_selectionn, set_data(0) runs before the activity starts, so the bar and
            // star are hidden underneath.
            set_data(0);
            Intent invite = new Intent(getApplicationContext(), Invite_Friends_activity.class);
            startActivity(invite);
            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        }
        else if (position == 11) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Settings");
            Settings settings = new Settings();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, settings).commit();
        }
        else if (position == 12) {
            set_data(0);
            img_filter.setVisibility(View.GONE);
            homeTV.setText("Contact Us");
            Contactus contactus = new Contactus();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contactus).commit();
        }
        else if (position == 13 && childposition == 0) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                homeTV.setText("About This App");
                KeplerPage kepler = new KeplerPage();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, kepler).commit();
            }
        }
        else if (position == 13&& childposition == 1){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Terms & Conditions");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.TERM_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }
        else if (position == 13 && childposition == 2){
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("Privacy policy");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.PRIVACY_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }
        else if (position == 13&& childposition == 3) {
            if (!chkfor_group) {
                closedDrawer();
                set_data(0);
                img_filter.setVisibility(View.GONE);
                homeTV.setText("EULA");
                Bundle b1 = new Bundle();
                b1.putString("TITLE", "" + TITLE);
                b1.putString("WEBSITE", Const.EULA_LINK);
                Store store1 = new Store();
                store1.setArguments(b1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, store1).commit();
            }
        }

    }

    /**
     * Fetches the profile with the stored token and user id and folds the reply into storage and
     * the header. "Technical error." in the message logs out at once. ReturnCode "1" stores the
     * fields, "-5" or "Authentication failed" logs out after 1000 ms, and any other reply is
     * toasted. After any parsed reply, the photo reloads if its name changed, the selection
     * replays if the count changed (code "1" only), and the header redraws.
     */
    private void GET_PROFILE_INFO() {
        stopProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Const.URL_Getprofileinfo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("GET_PROFILE_home",response);
                // These locals shadow fields of the same names, MemberType and MessageCount
                // included. The field MemberType is not changed here and is reread and lowercased
                // by info_update. DashBoard.this.MessageCount below names the field holding the
                // previous count. SCCID and the link names are not declared here, so those
                // assignments write the fields.
                String ReturnCode="",ReturnMessage= "",UserId="", FirstName= "", Title= "", MI= "", LastName= "", Email="", MobileNumber="",
                        ISDCode= "", MemberType= "", SessionToken= "",  IsHeadlineNotify= "", IsNewsNotify= "", IsEventNotify= "", IsVerified= " ", ProfilePic= "", IsFree= "", NickName= "", MessageCount="0";
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.has("ReturnCode"))
                        ReturnCode = obj.getString("ReturnCode");
                    if(obj.has("ReturnMessage"))
                        ReturnMessage = obj.getString("ReturnMessage");

                    // This test runs before ReturnCode is checked, so a message containing that
                    // text signs out even when the code is "1".
                    if(ReturnMessage.contains("Technical error.")) {
                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                        logout_app();
                    }
                    else  if (ReturnCode.equalsIgnoreCase("1")) {
                        stopProgressDialog();
                        // getJSONObject throws when UserDetail is missing. The catch then skips
                        // the photo, count and header updates below, and only the final
                        // stopProgressDialog runs.
                        JSONObject UserDetail= obj.getJSONObject("UserDetail");
                        // Every key is optional. An absent key keeps its local default, and that
                        // default is written to storage, so an omitted field clears its stored
                        // value. The link fields and SCCID are the exception: they keep their
                        // previous values.
                        if (UserDetail.has("FirstName"))
                            FirstName = UserDetail.getString("FirstName");
                        if (UserDetail.has("MI"))
                            MI = UserDetail.getString("MI");
                        if (UserDetail.has("LastName"))
                            LastName = UserDetail.getString("LastName");
                        if (UserDetail.has("Email"))
                            Email = UserDetail.getString("Email");
                        if (UserDetail.has("MobileNumber"))
                            MobileNumber = UserDetail.getString("MobileNumber");
                        if (UserDetail.has("ISDCode"))
                            ISDCode = UserDetail.getString("ISDCode");
                        if (UserDetail.has("Title"))
                            Title = UserDetail.getString("Title");
                        if (UserDetail.has("MemberType"))
                            MemberType = UserDetail.getString("MemberType");
                        if (UserDetail.has("EncryptedSessionToken"))
                            SessionToken = UserDetail.getString("EncryptedSessionToken");
                        if (UserDetail.has("EncryptedUserId"))
                            UserId = UserDetail.getString("EncryptedUserId");
                        if (UserDetail.has("IsHeadlineNotify"))
                            IsHeadlineNotify = UserDetail.getString("IsHeadlineNotify");
                        if (UserDetail.has("IsNewsNotify"))
                            IsNewsNotify = UserDetail.getString("IsNewsNotify");
                        if (UserDetail.has("IsEventNotify"))
                            IsEventNotify = UserDetail.getString("IsEventNotify");
                        if (UserDetail.has("IsVerified"))
                            IsVerified = UserDetail.getString("IsVerified");
                        if (UserDetail.has("ProfilePic"))
                            ProfilePic = UserDetail.getString("ProfilePic");
                        if (UserDetail.has("MessageCount"))
                            MessageCount = UserDetail.getString("MessageCount");
                        if (UserDetail.has("VendorLink"))
                            VendorLink = UserDetail.getString("VendorLink");
                        if (UserDetail.has("DealsLink"))
                            DealsLink = UserDetail.getString("DealsLink");
                        if (UserDetail.has("StoreLink"))
                            StoreLink = UserDetail.getString("StoreLink");
                        if (UserDetail.has("TourSwapLink"))
                            TourSwapLink = UserDetail.getString("TourSwapLink");
                        if (UserDetail.has("GrievancesLink"))
                            GrievancesLink = UserDetail.getString("GrievancesLink");
                        if (UserDetail.has("FormsLink"))
                            FormsLink = UserDetail.getString("FormsLink");
                        if (UserDetail.has("IsFree"))
                            IsFree = UserDetail.getString("IsFree");
                        if (UserDetail.has("NickName"))
                            NickName = UserDetail.getString("NickName");
                        if (UserDetail.has("SCCID"))
                            SCCID = UserDetail.getString("SCCID");

                        // NewProfile receives the server photo name, while Profile keeps the name
                        // last shown by set_image; the comparison below relies on the two
                        // differing only when the photo changed.
                        shaved_shared_preferences.set_MessageCount(""+MessageCount);
                        shaved_shared_preferences.set_NewProfile(""+ProfilePic);
                        shaved_shared_preferences.set_VendorLink(""+VendorLink);
                        shaved_shared_preferences.set_DealsLink(""+DealsLink);
                        shaved_shared_preferences.set_StoreLink(""+StoreLink);
                        shaved_shared_preferences.set_GrievancesLink(""+GrievancesLink);
                        shaved_shared_preferences.set_TourSwapLink(""+TourSwapLink);
                        shaved_shared_preferences.set_FormsLink(""+FormsLink);

                        stopProgressDialog();
                        // Marks the user as logged in. The calls that follow overwrite the stored
                        // identity and notification settings with this reply's values.
                        shaved_shared_preferences.set_user_login(1);
                        shaved_shared_preferences.set_UniqueID(""+SCCID
                        );
                        shaved_shared_preferences.set_FirstName(FirstName);
                        shaved_shared_preferences.set_MName(MI);
                        shaved_shared_preferences.set_LastName(LastName);
                        shaved_shared_preferences.set_MobileNumber(MobileNumber);
                        shaved_shared_preferences.set_ISDCode(ISDCode);
                        shaved_shared_preferences.set_Title(Title);
                        shaved_shared_preferences.set_MemberType(MemberType);
                        shaved_shared_preferences.set_News(IsNewsNotify);
                        shaved_shared_preferences.set_IsEventNotify(IsEventNotify);
                        shaved_shared_preferences.set_IsVerified(IsVerified);
                        shaved_shared_preferences.set_NickName(NickName);
                        shaved_shared_preferences.set_IsFree(IsFree);
                        shaved_shared_preferences.set_NewProfile(""+ProfilePic);
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();

                            }
                        }, 1000);
                    } else {
                        // Any other code shows the server message and leaves the stored profile as
                        // it was.
                        AppController.getInstance().Toast("" + ReturnMessage);
                    }

                    // Runs for every parsed reply, not only code "1"; with other codes NewProfile
                    // still holds an earlier value. Example: Profile "a.jpg" and ProfilePic
                    // "b.jpg" store NewProfile "b.jpg", and set_image loads it and sets Profile to
                    // "b.jpg". A later reply carrying "b.jpg" loads nothing.
                    PROFILE = shaved_shared_preferences.get_NewProfile();
                    Log.e("ImageResponse_got","-"+shaved_shared_preferences.get_NewProfile()+"--->"+shaved_shared_preferences.get_Profile());

                    Log.e("ImageResponse_got","-"+shaved_shared_preferences.get_NewProfile()+"--->"+shaved_shared_preferences.get_Profile());
                    if (!PROFILE.equalsIgnoreCase(shaved_shared_preferences.get_Profile())){
                        set_image(PROFILE);
                    }
                    Log.e("Message_count_server","-"+MessageCount+"--->"+shaved_shared_preferences.get_MessageCount());

                    // Example: the field holds "3" and the reply carries "5". Storage already
                    // holds "5" from above, the strings differ, and last_update reloads "5" into
                    // the field and replays the selection. A following reply with "5" matches and
                    // does nothing.
                    if (ReturnCode.equalsIgnoreCase("1") && !MessageCount.equalsIgnoreCase(DashBoard.this.MessageCount)){
                        last_update();
                    }
                    // info_update rereads storage, so the header and the fields that choose a
                    // position map follow the values just saved.
                    info_update();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                // FollowerId carries the user id; both values are the copies taken in onCreate.
                params.put("FollowerId", ""+EncryptedUserId);
                params.put("SessionToken", ""+EncryptedSessionToken);
                return params;
            }
        };

        // Volley's initial timeout; one retry is allowed, with the multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Copies the stored profile into the fields and the drawer header. MemberType is lowercased
     * for the contains tests, while TITLE and the visible title keep the stored casing. The
     * IS_FREE read here decides which position map SelectedItem uses next.
     */
    private void info_update() {
        stopProgressDialog();
        MemberType=shaved_shared_preferences.get_MemberType().toLowerCase();
        Log.e("backk_membertype","--"+MemberType);
        PROFILE = shaved_shared_preferences.get_Profile();
        USERNAME = shaved_shared_preferences.get_FirstName()+" "+shaved_shared_preferences.get_LastName();
        TITLE = shaved_shared_preferences.get_MemberType();
        NICK = shaved_shared_preferences.get_NickName();
        IS_FREE = shaved_shared_preferences.get_IsFree();
        SCCID = shaved_shared_preferences.get_UniqueID();
        PUSH = shaved_shared_preferences.get_Push();

        username.setText("" +USERNAME);
        user_title.setText("" +TITLE);
        // As in initial(), an empty id leaves the id line unchanged, so any earlier id text stays
        // visible.
        if (!SCCID.equalsIgnoreCase("")) {
            id_number.setText("SCC ID:" +SCCID);
        }
    }

    /**
     * Builds the drawer rows once, in the order that defines every group position; each leaf maps
     * to null in childList and each group to its children. Paid members get Premium as a leaf and
     * everyone else gets it as a group. Non-members get Delegates and Resources, and anyone not
     * free gets Referral Code. Example: a non-member with IS_FREE "0" gets 17 rows, with Support
     * at 14.
     */
    private void prepareMenuData() {
        MenuModel menuModel = new MenuModel("Home", false, false,"","",mThumbIds[0]);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("Inbox", false, false,"","0",mThumbIds[1]);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("SCC Businesses", false, false,"","",mThumbIds[4 ]);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }
        // These Premium children are built before the member test and are attached only when
        // Premium becomes a group.
        List<MenuModel> childModelsList = new ArrayList<MenuModel>();
        MenuModel childModel = new MenuModel("Preferred Businesses", false, false,"","",mThumbIds[3]);
        childModelsList.add(childModel);
        childModel = new MenuModel("Offers & Deals", false, false,"","",mThumbIds[3]);
        childModelsList.add(childModel);
        childModel = new MenuModel("Benefits", false, false,"","",mThumbIds[3]);
        childModelsList.add(childModel);

        Log.e("set_MemberType","---"+MemberType);
        Log.e("set_IS_FREE","---"+IS_FREE);
        // Paid member: Premium is a leaf with no children. Any other case, such as a member with
        // IS_FREE "true" or any non-member, makes Premium a group holding the three children
        // above.
        if(MemberType.contains("member") && !IS_FREE.equalsIgnoreCase("1") && !IS_FREE.equalsIgnoreCase("true")){
            menuModel = new MenuModel("Premium", false, false,"","",R.drawable.person_golden_sidemenu);
            headerList.add(menuModel);
            if (!menuModel.hasChildren) {
                childList.put(menuModel, null);
            }
        }
        else {
            menuModel = new MenuModel("Premium", true, true,"","",R.drawable.person_golden_sidemenu);
            headerList.add(menuModel);
            if (menuModel.hasChildren) {
                childList.put(menuModel, childModelsList);
            }
        }

        // Delegates appears only for non-members. It moves every later row down by one, which is
        // why the member maps put SCC Chapter at 4 and the non-member maps put it at 5.
        if(!MemberType.contains("member")){
            menuModel = new MenuModel("Delegates", true, true,"","",mThumbIds[9]);
            headerList.add(menuModel);
            childModelsList = new ArrayList<MenuModel>();
            childModel = new MenuModel("Directory", false, false,"","",mThumbIds[3]);
            childModelsList.add(childModel);
            childModel = new MenuModel("Documents", false, false,"","",mThumbIds[3]);
            childModelsList.add(childModel);
            childModel = new MenuModel("Minutes of Meeting", false, false,"","",mThumbIds[3]);
            childModelsList.add(childModel);
            if (menuModel.hasChildren) {
                childList.put(menuModel, childModelsList);
            }
        }

        menuModel = new MenuModel("SCC Chapter", false, false,"","",R.drawable.ssc_chapter_sidemenu_selected);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("President's Message", false, false,"","",mThumbIds[9]);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("SCC Business SignUp", false, false,"","",mThumbIds[4]);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("Refer a Business", false, false,"","",mThumbIds[4]);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        // "Referral Code" is left out only when IS_FREE is "1" or "true", ignoring case, as in the
        // Premium row and the position maps. Any other value, including an empty string, adds it.
        if (!IS_FREE.equalsIgnoreCase("1") && !IS_FREE.equalsIgnoreCase("true")) {
            menuModel = new MenuModel("Referral Code", false, false, "", "", R.drawable.referral_code_menu_selected);
            headerList.add(menuModel);
            if (!menuModel.hasChildren) {
                childList.put(menuModel, null);
            }
        }

        menuModel = new MenuModel("Get Involved", false, false, "", "", R.drawable.get_involved_menu_selected);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }
        menuModel = new MenuModel("Invite Friends", false, false,"","",R.drawable.invite_friends_sidemenu_selected);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("Settings", false, false,"","",mThumbIds[10]);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }
        menuModel = new MenuModel("Contact Us", false, false,"","",R.drawable.contact_us_sidemenu_selected);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("Support", true, true,"","",R.drawable.support_sidemenu_selected);
        // Support is the last mapped row. Its children 0-3 are About, Terms & Conditions, Privacy
        // policy and EULA, and every set_selection variant indexes them in that order.
        headerList.add(menuModel);
        childModelsList = new ArrayList<MenuModel>();
        childModel = new MenuModel("About This App", false, false,"","",mThumbIds[3]);
        childModelsList.add(childModel);
        childModel = new MenuModel("Terms & Conditions", false, false,"","",mThumbIds[3]);
        childModelsList.add(childModel);
        childModel = new MenuModel("Privacy policy", false, false,"","",mThumbIds[3]);
        childModelsList.add(childModel);
        childModel = new MenuModel("EULA", false, false,"","",mThumbIds[3]);
        childModelsList.add(childModel);
        if (menuModel.hasChildren) {
            childList.put(menuModel, childModelsList);
        }
        // Board Members follows Support, so that no position moves (SelectedItem opens it by name).
        headerList.add(menuModel = new MenuModel("Board Members", false, false, "", "", mThumbIds[9]));
        childList.put(menuModel, null);
        // Resources follows it for the users who see the member documents (the Delegates group).
        if (!MemberType.contains("member")) {
            headerList.add(menuModel = new MenuModel("Resources", false, false, "", "", mThumbIds[9]));
            childList.put(menuModel, null);
        }
    }
    /**
     * Attaches the first adapter with position 0 and child 0 selected, then installs the group and
     * child click handlers. Both handlers return false, so the list still performs its own expand,
     * collapse and click handling after them.
     */
    private void populateExpandableList() {
        expandableListAdapter = new ExpandableListAdapter(this, headerList, childList,selectedMenu,0,0);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setExpanded(true);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only rows flagged as groups get their height recomputed. This happens before the
                // list toggles the group, which is why setListViewHeight works out the state after
                // the click.
                if (headerList.get(groupPosition).isGroup) {
                    setListViewHeight(parent, groupPosition);
                }
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Leaf rows map to null in childList, so the lookup is guarded before the child's
                // url is read.
                if (childList.get(headerList.get(groupPosition)) != null) {
                    String link = childList.get(headerList.get(groupPosition)).get(childPosition).url;
                    link.length();
                }

                return false;
            }
        });

    }
    /**
     * Sets the list's height to the sum of every group header, the children of every group that
     * will be open once this click is handled, and the dividers between groups. Each view is
     * measured at the list's exact width with an unspecified height, so it reports its natural
     * height.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter listAdapter = (ExpandableListAdapter) listView.getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // count children of groups that are open after this click
            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);

                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between groups, hence groupCount - 1. Example: 16 headers of 100 px, a
        // clicked collapsed group with 3 children of 80 px, and 2 px dividers give 1600 + 240 + 30
        // = 1870 px. A total under 10 px becomes 200 px.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Offers a plain-text message carrying the app's download address to any app that accepts
     * ACTION_SEND text; request code 1 is passed to startActivityForResult.
     */
    private void share_app() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the official SCC Global app to stay updated with latest news, events and important notification. App Link:https://portal.example/AboutContent/Download\n Shared via SCC Global App");
        startActivityForResult(sendIntent, 1);
    }
}
