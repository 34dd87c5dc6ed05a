/*
 * Shows the stored user's member directory as a list loaded from a server in windows of 200 rows,
 * with name search, an A–Z index and member-type and place filters. GET_DIRECTORY and
 * GET_SEARCH_DIRECTORY post the session token, user id and the StartIndex–EndIndex window through
 * Volley and parse each member into a Directory_Temp. SET_DATA or SET__SEARCH_DATA then drop
 * filtered and already-seen rows, mark the first row of each letter and grow directoryArrayList
 * behind one DirectoryAdapter. Scrolling to the last row calls loadMore, which moves the window
 * past the ids in list_ and repeats whichever request matches DashBoard.SEARCH. The static
 * DashBoard.initial flag, set after each refresh and cleared a few seconds later, holds back
 * loadMore, while continue_ records whether another page is worth asking for.
 */
package com.obrenex.menu_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alphabetik.Alphabetik;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Direct;
import com.obrenex.Setter_Getter.Directory_Temp;
import com.obrenex.Setter_Getter.Directory_TempS;
import com.obrenex.adapter.DirectoryAdapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listeners, the Volley response callbacks and the Handler runnables all run on the main
 * thread and share the instance fields below; each path that starts a fresh first page resets the
 * window, size_set, list_, CHAR_ARRAYLIST, directoryArrayList and continue_ together.
 */
public class Directory extends BaseFragment {
    /**
     * Root view of the inflated layout; loadMore anchors its Snackbar messages to it.
     */
    View v;
    EditText search;
    ImageView cross;
    RecyclerView rec_inbox;
    /**
     * no_data shows msg_linear when directoryArrayList has rows and ln_empty_events when it has
     * none, and every place that sets one of them sets the other the opposite way; search_linear
     * appears once a search reply parses a row and hides when the box is cleared.
     */
    LinearLayout ln_empty_events, msg_linear, search_linear;
    /**
     * Null until the first batch with rows arrives, hence the null checks before notifying; a
     * batch merged while StartIndex is 1 builds a new adapter from directoryArrayList, and later
     * batches only call notifyDataSetChanged.
     */
    DirectoryAdapter directoryAdapter;
    /**
     * Set on rec_inbox first, then replaced in intilize by an anonymous manager; the scroll
     * listener asks the RecyclerView for its current manager instead of reading this field.
     */
    LinearLayoutManager layoutManager;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * directoryArrayList holds the Direct rows listed on screen, in the order they were merged;
     * DirectoryAdapter is built from it.
     */
    ArrayList<Direct> directoryArrayList, directoryArrayList_S;
    /**
     * Rows parsed from the latest reply only; each request and each successful reply clears it
     * first, so it holds one page at a time.
     */
    ArrayList<Directory_Temp> directoryArrayList_Temp;
    ArrayList<Directory_TempS> directoryArrayList_Temp_S;
    String TAG = "Inboxfragment";
    /**
     * StartIndex and EndIndex are the row window sent to the server, 200 apart (1–200 first, then
     * recomputed in loadMore); size_set is the size of directoryArrayList at the last adapter
     * refresh, used to tell whether a batch added anything.
     */
    int StartIndex = 1, EndIndex = 200, size_set = 0;
    public static int SelectMemberCount = 0;
    /**
     * The member types of the rows loaded, in order of arrival; the filter screen offers them.
     */
    public static ArrayList<String> MemberTypes = new ArrayList<>();
    /**
     * The places of the rows loaded (StateName, the only place a row holds); the filter's City
     * picker offers them.
     */
    public static ArrayList<String> Cities = new ArrayList<>();
    /**
     * The choices Search_Filter_Activity's Apply hands on; a row is listed only when it matches
     * every choice made, and an empty choice restricts nothing.
     */
    public static ArrayList<String> FilterMembers = new ArrayList<>(), FilterLocals = new ArrayList<>();
    /**
     * An empty string means no city is chosen; otherwise filtered_out drops rows whose StateName
     * differs, compared case-sensitively.
     */
    public static String FilterCity = "";
    /**
     * The token and id are read from preferences each time the view is created and go with every
     * request. LAST_SEARCH is the query of the last search batch merged, which tells a later reply
     * whether it continues that query.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", LAST_SEARCH = "";
    /**
     * continue_ turns false when a batch adds no new row and the list size is not a multiple of
     * 200, after which loadMore only reports that there are no more contacts; show is reset by
     * CustomDialog's buttons.
     */
    Boolean continue_ = true, show = false;
    Alphabetik alphabetik;
    /**
     * list_ holds the unique id of every row taken in, listed or filtered out, and its size sets
     * the next window; CHAR_ARRAYLIST gains one entry per row that passes the filter, its
     * upper-case letter for the first row with that letter and "" otherwise, and
     * getPositionFromData turns letters into positions with it.
     */
    ArrayList<String> CHAR_ARRAYLIST, list_, list_S;
    /**
     * Letters offered by the side index; rows whose index letter is a digit or other character can
     * be reached by scrolling only.
     */
    private String[] customAlphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_directory, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        // filter_data stays false until some rows have been loaded; until then DashBoard's filter
        // icon, shown here, opens nothing.
        DashBoard.filter_data = false;
        // A new visit lists every member, as the filter screen starts with nothing chosen.
        FilterMembers.clear();
        FilterLocals.clear();
        FilterCity = "";
        // The filter icon belongs to the hosting activity's layout, so it is looked up there and
        // shown with this screen.
        getActivity().findViewById(R.id.img_filter).setVisibility(View.VISIBLE);
        intilize(v);
        return v;
    }

    private void intilize(View v) {
        CHAR_ARRAYLIST = new ArrayList<>();
        list_ = new ArrayList<>();
        list_S = new ArrayList<>();
        directoryArrayList_Temp = new ArrayList<>();
        directoryArrayList_Temp_S = new ArrayList<>();
        directoryArrayList = new ArrayList<>();
        directoryArrayList_S = new ArrayList<>();
        CHAR_ARRAYLIST.clear();
        list_.clear();
        list_S.clear();
        directoryArrayList_Temp.clear();
        directoryArrayList_Temp_S.clear();
        directoryArrayList.clear();
        directoryArrayList_S.clear();
        // setLetterToBold marks the letter last jumped to; A is bold until another letter is
        // tapped.
        alphabetik = v.findViewById(R.id.alphSectionIndex);
        alphabetik.setAlphabet(customAlphabet);
        alphabetik.setLetterToBold("A");
        search = v.findViewById(R.id.search);
        cross = v.findViewById(R.id.cross);
        rec_inbox = v.findViewById(R.id.rec_inbox);
        ln_empty_events = v.findViewById(R.id.ln_empty_events);
        msg_linear = v.findViewById(R.id.msg_linear);
        search_linear = v.findViewById(R.id.search_linear);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_inbox.setLayoutManager(layoutManager);
        // The scroll listener is attached before the layout manager is swapped below; it looks the
        // manager up on each event, so the swap does not affect it.
        initScrollListener();
        // initial = true keeps loadMore from requesting until the first batch has been shown and
        // its delay has run out; an empty SEARCH makes every path treat this as the full
        // directory.
        DashBoard.initial = true;
        DashBoard.SEARCH = "";
        // Tapping a letter toasts it, bolds it and smooth-scrolls to the first row with that index
        // letter, or to the top when no such row has been loaded.
        alphabetik.onSectionIndexClickListener(new Alphabetik.SectionIndexClickListener() {
            @Override
            public void onItemClick(View v, int position, String character) {
                String data = " Position = " + position + " Char = " + character;
                Log.i("View: ", v + "," + data);
                AppController.getInstance().Toast("" + character);
                alphabetik.setLetterToBold(character);
                int pos = getPositionFromData(character);
                rec_inbox.smoothScrollToPosition(pos);
            }
        });
        // Emptying the box here also runs afterTextChanged, which reloads the full directory when
        // online; onResume relies on this to start the first load.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cross.setVisibility(View.GONE);
                search.setText("");
                search_linear.setVisibility(View.GONE);
            }
        });
        // This manager replaces the one set above; it allows vertical scrolling only and logs each
        // time the RecyclerView asks either question.
        rec_inbox.setItemAnimator(new DefaultItemAnimator());
        rec_inbox.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                Log.e("is_scrooling", "-false-");
                /* horizontal scrolling is disabled */
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                Log.e("is_scrooling", "-true-");
                /* vertical scrolling stays enabled */
                return true;
            }
        });
        // Only an emptied box acts here: typing just records the query in DashBoard.SEARCH, and a
        // search runs when Enter is pressed.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lower-cased with the device locale, so the query stored and sent is lower case,
                // e.g. "ABC" becomes "abc".
                DashBoard.SEARCH = search.getText().toString().toLowerCase(Locale.getDefault());
                Log.e("search_text_find_", "--" + DashBoard.SEARCH);
                if (DashBoard.SEARCH.equalsIgnoreCase("")) {
                    cross.setVisibility(View.GONE);
                    search_linear.setVisibility(View.GONE);
                    if (AppController.getInstance().isOnline()) {
                        // A full reload starts paging over: window 1–200, size_set 0 so the first
                        // batch counts as growth and builds a new adapter, empty id and letter
                        // lists so nothing is matched against the old rows, and continue_ true.
                        size_set = 0;
                        StartIndex = 1;
                        EndIndex = 200;
                        list_.clear();
                        CHAR_ARRAYLIST.clear();
                        directoryArrayList.clear();
                        if (directoryAdapter != null) directoryAdapter.notifyDataSetChanged();
                        Log.e("directory_f_empty", ".........INITIAL................");
                        continue_ = true;
                        GET_DIRECTORY();
                    } else {
                        // Offline, nothing is cleared or requested; no_data picks the view from
                        // whatever rows are still held.
                        no_data();
                        AppController.getInstance().Toast("No Internet Connection");
                    }
                }
            }
        });
        // Acts only on the key-down of Enter; every other key, and Enter's key-up, returns false
        // and is left to the EditText.
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // The keyboard is hidden before either branch runs.
                            InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(baseActivity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                            if (search.getText().toString().length() > 0) {
                                cross.setVisibility(View.VISIBLE);
                                // Same reset as a full reload; with StartIndex back at 1 the first
                                // search page builds a new adapter.
                                size_set = 0;
                                StartIndex = 1;
                                EndIndex = 200;
                                list_.clear();
                                CHAR_ARRAYLIST.clear();
                                directoryArrayList.clear();
                                if (directoryAdapter != null) directoryAdapter.notifyDataSetChanged();
                                continue_ = true;
                                Log.e("directory_f_noempty", ".........INITIAL................" + DashBoard.SEARCH);
                                // The search request goes out 2 s later. It takes DashBoard.SEARCH
                                // and the window when it is built, so edits made in that gap are
                                // sent.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        GET_SEARCH_DIRECTORY();
                                    }
                                }, 2000);
                            } else {
                                // Enter on an empty box repeats the full reload that
                                // afterTextChanged performs.
                                cross.setVisibility(View.GONE);
                                search_linear.setVisibility(View.GONE);
                                if (AppController.getInstance().isOnline()) {
                                    size_set = 0;
                                    StartIndex = 1;
                                    EndIndex = 200;
                                    list_.clear();
                                    CHAR_ARRAYLIST.clear();
                                    directoryArrayList.clear();
                                    if (directoryAdapter != null) directoryAdapter.notifyDataSetChanged();
                                    Log.e("directory_f_empty", ".........INITIAL................");
                                    continue_ = true;
                                    GET_DIRECTORY();
                                } else {
                                    no_data();
                                    AppController.getInstance().Toast("No Internet Connection");
                                }
                            }
                            // Returning true consumes Enter so the EditText does not also handle
                            // it.
                            return true;
                    }
                }
                return false;
            }
        });
        // Thirty seconds after setup the list-or-empty views are settled once more from
        // directoryArrayList, whatever the requests have done by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                no_data();
            }
        }, 30000);
    }

    /**
     * Picks the view by directoryArrayList alone, so a page whose rows were all filtered out or
     * already listed still leaves the empty view when nothing is listed.
     */
    private void no_data() {
        if (directoryArrayList.size() > 0) {
            ln_empty_events.setVisibility(View.GONE);
            msg_linear.setVisibility(View.VISIBLE);
        } else {
            Log.e("msg_linearvv9", "--" + DashBoard.SEARCH);
            msg_linear.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);
        }
    }

    /**
     * CHAR_ARRAYLIST is indexed like the rows that passed the filter. Example: rows with letters
     * A, A, B give entries "A", "", "B", so tapping B returns 2; a letter with no entry toasts a
     * message and returns 0, the top of the list.
     */
    private int getPositionFromData(String alpahabet) {
        // index of the first list entry that starts with this letter
        if (CHAR_ARRAYLIST.contains("" + alpahabet)) {
            int index = CHAR_ARRAYLIST.indexOf("" + alpahabet);
            Log.e("ALPHABETIC_NAME_found", "" + alpahabet + "--" + index);
            return index;
        } else {
            AppController.getInstance().Toast("No Contacts Name Found");
        }

        return 0;
    }

    /**
     * Each resume clicks the cross, emptying the box; through afterTextChanged this requests page
     * one of the full directory when online. When an earlier load has settled (initial false), the
     * lists are cleared again and the progress dialog shown, and the reply now pending fills them
     * and closes it.
     */
    @Override
    public void onResume() {
        cross.callOnClick();
        // initial is false only after a batch has been shown and its delay has passed, so the
        // first resume after the view is created skips this block.
        if (!DashBoard.initial) {
            Log.e("directory_fl", "resume");
            if (DashBoard.SEARCH.equalsIgnoreCase("")) {
                if (AppController.getInstance().isOnline()) {
                    size_set = 0;
                    StartIndex = 1;
                    EndIndex = 200;
                    list_.clear();
                    CHAR_ARRAYLIST.clear();
                    directoryArrayList.clear();
                    Log.e("directory_f_empty", ".........INITIAL................");
                    Log.e("msg_linearvv7", "--" + DashBoard.SEARCH);
                    msg_linear.setVisibility(View.GONE);
                    ln_empty_events.setVisibility(View.VISIBLE);
                    // The dialog is closed by the reply callbacks, 3 s after a reply or at once on
                    // a network error.
                    baseActivity.startProgressDialog();
                    continue_ = true;
                } else {
                    no_data();
                    AppController.getInstance().Toast("No Internet Connection");
                }
            }
        }
        // The keyboard is hidden on every resume, whether or not a search is set.
        AppController.getInstance().hideKeyboard(baseActivity);
        super.onResume();
    }


    /**
     * Posts the current window for the full directory. On success it parses the Directories array
     * into directoryArrayList_Temp and lets SET_DATA merge it; a code of -5 or an authentication
     * message logs out after 1 s; any other reply wipes the loaded rows and shows the empty view.
     */
    private void GET_DIRECTORY() {
        Log.e("directoryListd__countS_", "........................." + StartIndex + "--" + EndIndex);
        directoryArrayList_Temp.clear();
        Log.e("directoryList_sizezz_x", StartIndex + "--" + EndIndex);
        Log.e("directoryList_sizezz_x", "" + directoryArrayList_Temp.size());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getdirectories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GET_DIRECTORY_", response.toString());
                        try {
                            JSONObject result = new JSONObject(response);
                            String strReturnCode = "", strReturnMessage = "";
                            // Both fields are optional and stay "" when missing; success is code
                            // "1" or a message containing "success" or "Success".
                            if (result.has("ReturnCode")) {
                                strReturnCode = result.getString("ReturnCode");
                            }

                            if (result.has("ReturnMessage")) {
                                strReturnMessage = result.getString("ReturnMessage");
                            }
                            if (strReturnCode.equalsIgnoreCase("1") || strReturnMessage.contains("success") || strReturnMessage.contains("Success")) {
                                directoryArrayList_Temp.clear();
                                // A success without a Directories key only switches to the empty
                                // view; the rows already listed stay in directoryArrayList.
                                if (result.has("Directories")) {
                                    JSONArray jsonArray = result.getJSONArray("Directories");
                                    if (jsonArray.length() > 0) {
                                        int length = jsonArray.length();
                                        Log.e("DIRECTORY_Object_sz", "" + length);
                                        Log.e("DIRECTORY_Object_sz", StartIndex + "--" + EndIndex);
                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            Log.e("DIRECTORY_Objectcdc", "" + jsonObject);
                                            // getString throws for any of these required keys that
                                            // is missing, which ends the loop in the catch below,
                                            // and the rows parsed before it are never merged.
                                            String FollowerId = jsonObject.getString("FollowerId");
                                            String FirstName = jsonObject.getString("FirstName");
                                            String MI = jsonObject.getString("MI");
                                            String LastName = jsonObject.getString("LastName");
                                            String Title = jsonObject.getString("Title");
                                            String Email = jsonObject.getString("Email");
                                            String ProfilePic = jsonObject.getString("ProfilePic");
                                            String StateName = jsonObject.getString("StateName");
                                            String MobileNumber = jsonObject.getString("MobileNumber");
                                            String ISDCode = jsonObject.getString("ISDCode");
                                            String NickName = jsonObject.getString("NickName");
                                            String IsVerified = jsonObject.getString("IsVerified");
                                            String MemberType = jsonObject.getString("MemberType");
                                            // The privacy flags may be absent and then default to
                                            // "".
                                            String IsMobilePrivacy = "";
                                            if (jsonObject.has("IsMobilePrivacy")) {
                                                IsMobilePrivacy = jsonObject.getString("IsMobilePrivacy");
                                            }
                                            String IsEmailPrivacy = "";
                                            if (jsonObject.has("IsEmailPrivacy")) {
                                                IsEmailPrivacy = jsonObject.getString("IsEmailPrivacy");
                                            }
                                            Directory_Temp directory_temp = new Directory_Temp();
                                            // The index letter comes from the surname, or from the
                                            // given name when the surname is empty (none when both are).
                                            if (!LastName.equalsIgnoreCase("")) {
                                                directory_temp.setFirstChar(LastName.substring(0, 1));
                                            } else {
                                                directory_temp.setFirstChar(FirstName.length() > 0 ? FirstName.substring(0, 1) : "");
                                            }
                                            // The surname goes into the first-name slot and the
                                            // given name into the last-name slot. Example:
                                            // LastName "Bb", FirstName "Aa" give index letter B
                                            // and, later, the full name "Bb Aa".
                                            directory_temp.setFirstName(LastName);
                                            directory_temp.setLastName(FirstName);
                                            // For the full directory both the unique id used for
                                            // de-duplication and the user id are FollowerId.
                                            directory_temp.setUniqueId(FollowerId);
                                            directory_temp.setUserId(FollowerId);
                                            directory_temp.setMI(MI);
                                            directory_temp.setTitle(Title);
                                            directory_temp.setEmail(Email);
                                            directory_temp.setProfilePic(ProfilePic);
                                            directory_temp.setStateName(StateName);
                                            directory_temp.setMobileNumber(MobileNumber);
                                            directory_temp.setISDCode(ISDCode);
                                            directory_temp.setNickName(NickName);
                                            directory_temp.setIsVerified(IsVerified);
                                            directory_temp.setMemberType(MemberType);
                                            // Each new non-empty member type and place is recorded
                                            // once for the filter screen, even when the row itself
                                            // is filtered out; this class only adds to these
                                            // static lists, so they keep values from earlier
                                            // visits.
                                            if (!MemberType.equals("") && !MemberTypes.contains(MemberType)) MemberTypes.add(MemberType);
                                            if (!StateName.equals("") && !Cities.contains(StateName)) Cities.add(StateName);
                                            // Local is set to "" for every row; the FilterLocals
                                            // choice is matched against StateName instead.
                                            directory_temp.setLocal("");
                                            directory_temp.setIsEmailPrivacy(IsEmailPrivacy);
                                            directory_temp.setIsMobilePrivacy(IsMobilePrivacy);
                                            directoryArrayList_Temp.add(directory_temp);
                                        }
                                    }
                                    // SET_DATA merges only while the search box is empty, so a
                                    // directory page that lands after a search has begun is parsed
                                    // but not listed.
                                    if (directoryArrayList_Temp.size() > 0) {
                                        ln_empty_events.setVisibility(View.GONE);
                                        msg_linear.setVisibility(View.VISIBLE);
                                        Log.e("DIRECTORY_Objectcdc_count", "SIZE---->>" + directoryArrayList_Temp.size() + "--" + directoryArrayList.size());
                                        SET_DATA();
                                        // Checked again after merging, because every row of the
                                        // page may have been filtered out or already listed.
                                        no_data();
                                    } else {
                                        Log.e("msg_linearvv6", "--" + DashBoard.SEARCH);
                                        // An empty later page leaves the rows shown.
                                        no_data();
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            baseActivity.stopProgressDialog();
                                        }
                                    }, 3000);
                                } else {
                                    Log.e("msg_linearvv5", "--" + DashBoard.SEARCH);
                                    msg_linear.setVisibility(View.GONE);
                                    ln_empty_events.setVisibility(View.VISIBLE);
                                }
                            } else if (strReturnCode.equalsIgnoreCase("-5") || strReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            } else {
                                // Any other reply wipes the list state and sets initial, which
                                // keeps loadMore from requesting until a later batch is shown and
                                // its delay expires.
                                DashBoard.initial = true;
                                directoryArrayList.clear();
                                directoryArrayList_Temp.clear();
                                list_.clear();
                                CHAR_ARRAYLIST.clear();
                                Log.e("msg_linearvv4", "--" + DashBoard.SEARCH);
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }
                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every reply, including a JSON error, so the dialog opened in
                        // onResume closes whatever the outcome.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                baseActivity.stopProgressDialog();
                            }
                        }, 3000);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog; continue_ and list_ are
                        // unchanged, so a later scroll to the bottom can ask for the same window
                        // again.
                        baseActivity.stopProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("StartIndex", "" + StartIndex);
                params.put("EndIndex", "" + EndIndex);
                Log.e("paramsparams", "-" + StartIndex + "--" + EndIndex);
                return params;
            }
        };
        // Volley's default timeout (2.5 s) with one retry and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    // getdirectoriesbyname
    private void GET_SEARCH_DIRECTORY() {
        // getParams sends these copies, so field changes during the request do not alter it, and
        // the reply check compares against this query.
        final String query = DashBoard.SEARCH;
        final int start = StartIndex, end = EndIndex;
        Log.e("directoryListd__SR_", "........................." + StartIndex + "--" + EndIndex + "---" + DashBoard.SEARCH);
        directoryArrayList_Temp.clear();
        Log.e("directoryList_sizezz_x", StartIndex + "--" + EndIndex);
        Log.e("directoryList_sizezz_x", "" + directoryArrayList_Temp.size());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getdirectoriesbyname",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("directoryListd__SR_siRR", response.toString());
                        // An answer to a query that is no longer the one in the box is dropped.
                        if (!query.equals(DashBoard.SEARCH)) return;
                        try {
                            JSONObject result = new JSONObject(response);
                            String strReturnCode = "", strReturnMessage = "";
                            if (result.has("ReturnCode")) {
                                strReturnCode = result.getString("ReturnCode");
                            }
                            if (result.has("ReturnMessage")) {
                                strReturnMessage = result.getString("ReturnMessage");
                            }
                            if (strReturnCode.equalsIgnoreCase("1") || strReturnMessage.contains("success") || strReturnMessage.contains("Success")) {
                                directoryArrayList_Temp.clear();
                                if (result.has("Directories")) {
                                    JSONArray jsonArray = result.getJSONArray("Directories");
                                    if (jsonArray.length() > 0) {
                                        int length = jsonArray.length();
                                        directoryArrayList_Temp.clear();
                                        Log.e("directoryListd__SR_ln", " " + length + "--" + directoryArrayList_Temp.size());
                                        Log.e("directoryListd__SR_inx", " " + StartIndex + "--" + EndIndex);
                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            Log.e("DIRECTORY_Object", "" + jsonObject);
                                            String FollowerId = jsonObject.getString("FollowerId");
                                            String FirstName = jsonObject.getString("FirstName");
                                            String MI = jsonObject.getString("MI");
                                            String LastName = jsonObject.getString("LastName");
                                            Log.e("directoryListd__SR_sizR", LastName + " " + FirstName);
                                            String Title = jsonObject.getString("Title");
                                            String Email = jsonObject.getString("Email");
                                            String ProfilePic = jsonObject.getString("ProfilePic");
                                            String StateName = jsonObject.getString("StateName");
                                            String MobileNumber = jsonObject.getString("MobileNumber");
                                            String ISDCode = jsonObject.getString("ISDCode");
                                            String NickName = jsonObject.getString("NickName");
                                            String IsVerified = jsonObject.getString("IsVerified");
                                            String MemberType = jsonObject.getString("MemberType");
                                            String UniqueIdStr = "";
                                            // OfficerId fills the unique id when present and
                                            // UniqueIdStr overrides it when both are; rows with
                                            // neither share the id "", and SET__SEARCH_DATA keeps
                                            // only the first of them.
                                            if (jsonObject.has("OfficerId")) {
                                                UniqueIdStr = jsonObject.getString("OfficerId");
                                            }
                                            if (jsonObject.has("UniqueIdStr")) {
                                                UniqueIdStr = jsonObject.getString("UniqueIdStr");
                                            }
                                            String IsEmailPrivacy = "";
                                            if (jsonObject.has("IsEmailPrivacy")) {
                                                IsEmailPrivacy = jsonObject.getString("IsEmailPrivacy");
                                            }
                                            String IsMobilePrivacy = "";
                                            if (jsonObject.has("IsMobilePrivacy")) {
                                                IsMobilePrivacy = jsonObject.getString("IsMobilePrivacy");
                                            }
                                            Directory_Temp directory_temp = new Directory_Temp();
                                            if (!LastName.equalsIgnoreCase("")) {
                                                directory_temp.setFirstChar(LastName.substring(0, 1));
                                            } else {
                                                directory_temp.setFirstChar(FirstName.length() > 0 ? FirstName.substring(0, 1) : "");
                                            }
                                            directory_temp.setFirstName(LastName);
                                            directory_temp.setLastName(FirstName);
                                            directory_temp.setUniqueId(UniqueIdStr);
                                            // The user id stays FollowerId, apart from the unique
                                            // id used for de-duplication.
                                            directory_temp.setUserId(FollowerId);
                                            directory_temp.setMI(MI);
                                            directory_temp.setTitle(Title);
                                            directory_temp.setEmail(Email);
                                            directory_temp.setProfilePic(ProfilePic);
                                            directory_temp.setStateName(StateName);
                                            directory_temp.setMobileNumber(MobileNumber);
                                            directory_temp.setISDCode(ISDCode);
                                            directory_temp.setNickName(NickName);
                                            directory_temp.setIsVerified(IsVerified);
                                            directory_temp.setMemberType(MemberType);
                                            if (!MemberType.equals("") && !MemberTypes.contains(MemberType)) MemberTypes.add(MemberType);
                                            if (!StateName.equals("") && !Cities.contains(StateName)) Cities.add(StateName);
                                            directory_temp.setLocal("");
                                            directory_temp.setIsEmailPrivacy(IsEmailPrivacy);
                                            directory_temp.setIsMobilePrivacy(IsMobilePrivacy);
                                            directoryArrayList_Temp.add(directory_temp);
                                            // Set inside the loop, so search_linear appears as
                                            // soon as a reply holds a row, even one later filtered
                                            // out.
                                            search_linear.setVisibility(View.VISIBLE);
                                            Log.e("directoryListd__SR_NAME", "---->>" + LastName + " " + FirstName + "---?>>" + DashBoard.SEARCH + "<-->" + LAST_SEARCH);
                                        }
                                    }
                                    if (directoryArrayList_Temp.size() > 0) {
                                        ln_empty_events.setVisibility(View.GONE);
                                        msg_linear.setVisibility(View.VISIBLE);
                                        Log.e("directoryListd__SR_size", "SIZE---->>" + directoryArrayList_Temp.size() + "--" + directoryArrayList.size() + "---search---" + DashBoard.SEARCH + "---" + LAST_SEARCH);
                                        // When the reply is for a different query than the one
                                        // whose rows are held, those rows and their ids are
                                        // dropped before merging; a later page of the same query
                                        // appends. Example: rows for "ab" are held and the reply
                                        // is for "abc", so the list starts over.
                                        if (!DashBoard.SEARCH.equalsIgnoreCase(LAST_SEARCH)) {
                                            list_.clear();
                                            directoryArrayList.clear();
                                        }
                                        Log.e("directoryListd__SR_sizx", "SIZE---->>" + directoryArrayList_Temp.size() + "--" + directoryArrayList.size() + "---search---" + DashBoard.SEARCH + "---" + LAST_SEARCH);
                                        SET__SEARCH_DATA();
                                        no_data();
                                        // If the query was cleared before the request was built,
                                        // this setText fires afterTextChanged, which reloads the
                                        // full directory.
                                        if (DashBoard.SEARCH.equalsIgnoreCase("")) {
                                            search.setText("");
                                        }
                                    } else {
                                        Log.e("msg_linearvv3", "--" + DashBoard.SEARCH);
                                        // An empty later page leaves the rows shown.
                                        no_data();
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            baseActivity.stopProgressDialog();
                                        }
                                    }, 3000);
                                } else {
                                    Log.e("msg_linearvv2", "--" + DashBoard.SEARCH);
                                    msg_linear.setVisibility(View.GONE);
                                    ln_empty_events.setVisibility(View.VISIBLE);
                                }
                            } else if (strReturnCode.equalsIgnoreCase("-5") || strReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            } else {
                                // Any other reply wipes the list as in GET_DIRECTORY, and initial
                                // blocks paging until a later batch is shown.
                                directoryArrayList.clear();
                                directoryArrayList_Temp.clear();
                                list_.clear();
                                CHAR_ARRAYLIST.clear();
                                DashBoard.initial = true;
                                Log.e("msg_linearvv1", "--" + DashBoard.SEARCH);
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                baseActivity.stopProgressDialog();
                            }
                        }, 3000);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        baseActivity.stopProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("Search", "" + query);
                params.put("StartIndex", "" + start);
                params.put("EndIndex", "" + end);
                // The log shows the live fields, which can differ from the copies actually sent.
                Log.e("paramsparamsR", "-" + DashBoard.SEARCH + "--" + StartIndex + "--" + EndIndex);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Merges a search page into directoryArrayList, first recording the query in LAST_SEARCH so
     * the next reply can tell whether it continues it. Unlike SET_DATA it runs whatever the query,
     * and it also refreshes the adapter when the size is unchanged but a multiple of 200.
     */
    private void SET__SEARCH_DATA() {
        Log.e("ALPHABETIC_NAME_INPUT_", " " + directoryArrayList.size() + "--" + directoryArrayList_Temp.size() + DashBoard.SEARCH + "--" + LAST_SEARCH);
        LAST_SEARCH = DashBoard.SEARCH;
        for (int p = 0; p < directoryArrayList_Temp.size(); p++) {
            // The row is skipped after filtered_out has put its id in list_, so it still moves the
            // next window.
            if (filtered_out(directoryArrayList_Temp.get(p))) continue;
            // Upper-cased for CHAR_ARRAYLIST; the row itself keeps the letter's original case.
            String first_char = directoryArrayList_Temp.get(p).getFirstChar().toUpperCase();
            // The full name is the first-name slot, a space, then the last-name slot, e.g. "Bb
            // Aa"; with an empty surname it begins with the space, as in " Aa".
            Direct direct = new Direct(directoryArrayList_Temp.get(p).getUniqueId(),
                    directoryArrayList_Temp.get(p).getFirstChar(),
                    directoryArrayList_Temp.get(p).getUserId(),
                    directoryArrayList_Temp.get(p).getFirstName(), directoryArrayList_Temp.get(p).getMI(),
                    directoryArrayList_Temp.get(p).getLastName(), directoryArrayList_Temp.get(p).getTitle(),
                    directoryArrayList_Temp.get(p).getEmail(), directoryArrayList_Temp.get(p).getProfilePic(),
                    directoryArrayList_Temp.get(p).getStateName(),
                    directoryArrayList_Temp.get(p).getMobileNumber(),
                    directoryArrayList_Temp.get(p).getISDCode(),
                    directoryArrayList_Temp.get(p).getFirstName() + " " + directoryArrayList_Temp.get(p).getLastName(),
                    directoryArrayList_Temp.get(p).getNickName(),
                    directoryArrayList_Temp.get(p).getIsVerified(),
                    directoryArrayList_Temp.get(p).getMemberType(),
                    directoryArrayList_Temp.get(p).getLocal(),
                    directoryArrayList_Temp.get(p).getIsMobilePrivacy(),
                    directoryArrayList_Temp.get(p).getIsEmailPrivacy());
            // Only the first row taken in with each letter keeps its letter; later ones get "" and
            // add "" too, so CHAR_ARRAYLIST grows by one for every row that passes the filter,
            // including rows then dropped as already listed.
            if (CHAR_ARRAYLIST.contains(first_char)) {
                direct.setFirstChar("");
                CHAR_ARRAYLIST.add("");
            } else {
                CHAR_ARRAYLIST.add("" + first_char);
                direct.setFirstChar(directoryArrayList_Temp.get(p).getFirstChar());
            }
            // A row whose unique id is already in list_ is not added again; when list_ is empty
            // the row is added without the check, with the same result.
            if (list_.size() > 0) {
                if (!list_.contains(directoryArrayList_Temp.get(p).getUniqueId())) {
                    list_.add(directoryArrayList_Temp.get(p).getUniqueId());
                    directoryArrayList.add(direct);
                    Log.e("ALPHABETIC_NAMExX_", "Char_" + first_char + "--" + directoryArrayList_Temp.get(p).getFirstName() + "--" + p);
                } else {
                    Log.e("ALPHABETIC_NAMExx_aly_", "Char_" + first_char + "--" + directoryArrayList_Temp.get(p).getFirstName() + "--" + p);
                }
            } else {
                list_.add(directoryArrayList_Temp.get(p).getUniqueId());
                directoryArrayList.add(direct);
                Log.e("ALPHABETIC_NAMExY_", "Char_" + first_char + "--" + directoryArrayList_Temp.get(p).getFirstName() + "--" + p);
            }
        }
        // filter_data turns true as soon as any row is listed and is not reset here afterwards.
        if (directoryArrayList.size() > 0) {
            DashBoard.filter_data = true;
        }
        if (directoryArrayList.size() > 0) {
            // A batch that grew the list refreshes the adapter: the first page (StartIndex 1)
            // builds a new one, later pages notify the existing one. Example: 200 rows then a page
            // adding 150 new ones leaves size_set at 350.
            if (directoryArrayList.size() != size_set) {
                Log.e("directory_sizez_new1_", "" + StartIndex + "---->" + directoryArrayList.size() + "--" + directoryArrayList_Temp.size());
                size_set = directoryArrayList.size();
                if (StartIndex == 1) {
                    directoryAdapter = new DirectoryAdapter(directoryArrayList, getActivity());
                    rec_inbox.setAdapter(directoryAdapter);
                } else {
                    directoryAdapter.notifyDataSetChanged();
                }
                // While initial is true, loadMore moves the window but sends nothing; it turns
                // false 3 s after this refresh.
                DashBoard.initial = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DashBoard.initial = false;
                    }
                }, 3000);
            } else if (size_set % 200 == 0) {
                Log.e("directory_sizez_new2_", StartIndex + "---->" + directoryArrayList.size() + "--" + directoryArrayList_Temp.size());
                size_set = directoryArrayList.size();
                if (StartIndex == 1) {
                    directoryAdapter = new DirectoryAdapter(directoryArrayList, getActivity());
                    rec_inbox.setAdapter(directoryAdapter);
                } else {
                    directoryAdapter.notifyDataSetChanged();
                }
                DashBoard.initial = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DashBoard.initial = false;
                    }
                }, 3000);
            } else {
                // Reached only when nothing was added and size_set is not a multiple of 200, so
                // both checks below fail and continue_ ends false. Example: 350 rows and a page
                // with nothing new.
                continue_ = false;
                if (directoryArrayList.size() == 200) {
                    continue_ = true;
                } else if (size_set % 200 == 0) {
                    continue_ = true;
                }
                Log.e("directory_sizez_end_", StartIndex + "---->" + directoryArrayList.size() + "--" + directoryArrayList_Temp.size() + "--" + continue_);
            }
        }
    }

    /**
     * Merges a page of the full directory, but only while the search box is empty. Rows are
     * filtered, lettered and de-duplicated as in SET__SEARCH_DATA; the adapter is refreshed when
     * the list grew, and otherwise continue_ stays true only when the size is a multiple of 200.
     */
    private void SET_DATA() {
        if (DashBoard.SEARCH.length() == 0) {
            for (int i = 0; i < directoryArrayList_Temp.size(); i++) {
                if (filtered_out(directoryArrayList_Temp.get(i))) continue;
                String first_char = directoryArrayList_Temp.get(i).getFirstChar().toUpperCase();
                Direct direct = new Direct(directoryArrayList_Temp.get(i).getUniqueId(),
                        directoryArrayList_Temp.get(i).getFirstChar(),
                        directoryArrayList_Temp.get(i).getUserId(),
                        directoryArrayList_Temp.get(i).getFirstName(), directoryArrayList_Temp.get(i).getMI(),
                        directoryArrayList_Temp.get(i).getLastName(), directoryArrayList_Temp.get(i).getTitle(),
                        directoryArrayList_Temp.get(i).getEmail(), directoryArrayList_Temp.get(i).getProfilePic(),
                        directoryArrayList_Temp.get(i).getStateName(),
                        directoryArrayList_Temp.get(i).getMobileNumber(),
                        directoryArrayList_Temp.get(i).getISDCode(),
                        directoryArrayList_Temp.get(i).getFirstName() + " " + directoryArrayList_Temp.get(i).getLastName(),
                        directoryArrayList_Temp.get(i).getNickName(),
                        directoryArrayList_Temp.get(i).getIsVerified(),
                        directoryArrayList_Temp.get(i).getMemberType(),
                        directoryArrayList_Temp.get(i).getLocal(),
                        directoryArrayList_Temp.get(i).getIsMobilePrivacy(),
                        directoryArrayList_Temp.get(i).getIsEmailPrivacy());
                if (CHAR_ARRAYLIST.contains(first_char)) {
                    direct.setFirstChar("");
                    CHAR_ARRAYLIST.add("");
                } else {
                    CHAR_ARRAYLIST.add("" + first_char);
                    direct.setFirstChar(directoryArrayList_Temp.get(i).getFirstChar());
                }
                if (list_.size() > 0) {
                    if (!list_.contains(directoryArrayList_Temp.get(i).getUniqueId())) {
                        list_.add(directoryArrayList_Temp.get(i).getUniqueId());
                        directoryArrayList.add(direct);
                        Log.e("ALPHABETIC_NAME_", "Char_" + first_char + "--" + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);

                    } else {
                        Log.e("ALPHABETIC_NAME_aly_", "Char_" + first_char + "--" + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);
                    }
                } else {
                    list_.add(directoryArrayList_Temp.get(i).getUniqueId());
                    directoryArrayList.add(direct);
                    Log.e("ALPHABETIC_NAME_F_", "Char_" + first_char + "--" + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);
                }
            }
            if (directoryArrayList.size() > 0) {
                DashBoard.filter_data = true;
            }
            Log.e("directory_sizez_newxx_", StartIndex + "---->" + directoryArrayList.size() + "--" + directoryArrayList_Temp.size() + "-->" + size_set);
            if (directoryArrayList.size() > 0) {
                if (directoryArrayList.size() != size_set) {
                    Log.e("directory_sizez_newxxy_", StartIndex + "---->" + directoryArrayList.size() + "--" + directoryArrayList_Temp.size());
                    size_set = directoryArrayList.size();
                    if (StartIndex == 1) {
                        directoryAdapter = new DirectoryAdapter(directoryArrayList, getActivity());
                        rec_inbox.setAdapter(directoryAdapter);
                    } else {
                        directoryAdapter.notifyDataSetChanged();
                    }
                    // After a refresh here initial blocks loadMore for 2 s rather than the 3 s
                    // used after a search refresh.
                    DashBoard.initial = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            DashBoard.initial = false;
                        }
                    }, 2000);
                } else {
                    // Nothing new was added: paging continues only if the size is a multiple of
                    // 200. Example: 200 rows and a page of duplicates keep continue_ true, while
                    // 350 rows set it false.
                    continue_ = false;
                    if (directoryArrayList.size() == 200) {
                        continue_ = true;
                    } else if (size_set % 200 == 0) {
                        continue_ = true;
                    }
                    Log.e("directory_sizez_endx_", StartIndex + "---->" + directoryArrayList.size() + "--" + directoryArrayList_Temp.size() + "--" + continue_);
                }
            }
        }
    }

    /**
     * Whether the filter applied leaves this loaded row out. A row left out still counts as loaded
     * in list_, so the next page starts after it.
     */
    private boolean filtered_out(Directory_Temp row) {
        // && binds tighter than ||, so each line is one choice that excludes the row. Example:
        // FilterMembers holding one type and nothing else chosen drop every row of another type,
        // whatever its place.
        boolean out = !FilterMembers.isEmpty() && !FilterMembers.contains(row.getMemberType())
                || !FilterLocals.isEmpty() && !FilterLocals.contains(row.getStateName())
                || !FilterCity.equals("") && !FilterCity.equals(row.getStateName());
        // The id is recorded once, so a filtered row repeated by a later page is not added to
        // list_ twice.
        if (out && !list_.contains(row.getUniqueId())) list_.add(row.getUniqueId());
        return out;
    }

    /**
     * Calls loadMore on each scroll event that leaves the last row of directoryArrayList fully
     * visible.
     */
    private void initScrollListener() {
        rec_inbox.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Read from the RecyclerView at each event, which gives the anonymous manager set
                // in intilize.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                Log.e("directoryListd__count", "-scroll-" + linearLayoutManager + "---" + linearLayoutManager.findLastCompletelyVisibleItemPosition() + "===" + (directoryArrayList.size() - 1));
                if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == directoryArrayList.size() - 1) {
                    //bottom of list!
                    loadMore();
                }
            }
        });
    }

    /**
     * After 1 s, when online and continue_ is true, it shows a waiting Snackbar and sets the next
     * window from list_; the request goes out only when initial is false, as a search when a query
     * is set. With continue_ false it only says there are no more contacts.
     */
    private void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppController.getInstance().isOnline()) {
                    if (continue_) {
                        // The next window follows the rows loaded (listed or filtered out).
                        // Example: 200 rows give StartIndex 201 and EndIndex 400. The indices move
                        // even when DashBoard.initial blocks the request below.
                        int scrollPosition = list_.size();
                        StartIndex = scrollPosition + 1;
                        EndIndex = scrollPosition + 200;
                        Log.e("directoryListd__countK_", "scrollPosition-->" + scrollPosition + "..........NEXT..............." + StartIndex + "--" + EndIndex);
                        // Snackbar.make throws when it finds no suitable parent for v; such an
                        // exception is swallowed here so the window and request steps still run.
                        try {
                            Snackbar.make(v, "Please wait while loading Contacts...", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        if (!DashBoard.initial) {
                            if (AppController.getInstance().isOnline()) {
                                Log.e("directoryListd__countS_", ".........SCROLL................");
                                Log.e("ALPHABETIC_NAME", ".........SCROLL................");
                                // The request type follows the current query, not the one that
                                // loaded the rows already listed.
                                if (DashBoard.SEARCH.length() == 0) {
                                    Log.e("ALPHABETIC_NAME", ".........SCROLL....of directory............");
                                    GET_DIRECTORY();
                                } else {
                                    // getdirectoriesbyname
                                    Log.e("ALPHABETIC_NAME", ".........SCROLL....of search............");
                                    Log.e("ALPHABETIC_NAME_INPUT_", ".........SCROLL....of search............" + DashBoard.SEARCH);
                                    GET_SEARCH_DIRECTORY();
                                }
                            } else {
                                AppController.getInstance().Toast("No Internet Connection");
                            }
                        }
                    } else {
                        Snackbar.make(v, "No more Contacts...", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                } else {
                    AppController.getInstance().Toast("No Internet Connection");
                }
            }
        }, 1000);
    }

    /**
     * Hides the keyboard when the screen stops, using the search box's window token.
     */
    @Override
    public void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(baseActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
    }

    /**
     * A title-less dialog built from custom_search with yes and no buttons; each button restyles
     * itself, closes the dialog and sets show to false.
     */
    class CustomDialog extends Dialog {
        public Activity activity;
        public Dialog d;
        public TextView yes, no;

        public CustomDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires the window feature to be requested before content is set, so this
            // comes before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_search);
            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_black));
                    dismiss();
                    show = false;
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));
                    dismiss();
                    show = false;
                }
            });
        }
    }
}
