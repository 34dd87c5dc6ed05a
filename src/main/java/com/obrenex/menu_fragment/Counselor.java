/*
 * Shows a counselor's profile header and a list of that counselor's messages, and lets the user
 * search those messages. When the view is created, the fragment reads the session from shared
 * preferences and posts a request that fills the header fields and a master message list. A text
 * watcher waits two seconds after the last keystroke and then posts a search request, whose
 * results replace the visible list. Clearing the search box copies the master list back without a
 * network call. Both requests share the header fields, the two message lists and the start and end
 * index fields.
 */
package com.obrenex.menu_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Couns;
import com.obrenex.activity.CounselorDetailsActivity;
import com.obrenex.adapter.Counselor_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on baseActivity from BaseFragment for the progress dialog, the keyboard service, the
 * screen transition and logout, so these callbacks expect the fragment to be attached to that
 * activity.
 */
public class Counselor extends BaseFragment {
    ImageView image_couns, image_set_news;
    LinearLayout loader_banner,ln_empty_events,msg_linear;
    RecyclerView rec_counselor;
    LinearLayout ln_counselor_head,no_heading;
    TextView textViewName,textViewTitle,textViewCompany,details;
    String TAG= Counselor.class.getName();
    /**
     * The list the adapter shows: search results, or a copy of the master list. Both request
     * methods clear it before they send anything.
     */
    ArrayList<Couns>arrayList;
    /**
     * The master list of every message from the last unfiltered request. Only GET_COUSELOR_MSG
     * fills it, and it is used to restore the list when the search box is emptied.
     */
    ArrayList<Couns>store_arrayList;
    LinearLayoutManager layoutManager;
    Counselor_Adapter counselor_adapter;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * URL is the endpoint GET_COUSELOR_MSG posts to, so it must be set before that method is
     * called.
     */
    String EncryptedSessionToken="",UserId="",URL="";
    Boolean pull=false;
    /**
     * Name, Title, ImagePath, Company and Content hold the counselor details from the latest
     * successful response and are handed to the details screen. SEARCH is the current box text in
     * lower case. FinalSEARCH is the text that a pending delayed search compares against when it
     * runs.
     */
    String Name="",Title="",ImagePath="",Company="",Content="",SEARCH="",FinalSEARCH="";
    /**
     * The message range sent as StartIndex and EndIndex. The first unfiltered request sends 0 and
     * 100, and each search resets them to 1 and 100.
     */
    int StartIndex=0,EndIndex=100;
    /**
     * Scratch values that the scroll listener fills from the layout manager on each downward
     * scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * The pending delayed search, kept so the next keystroke, or leaving the screen, can cancel it.
     */
    Runnable myRunnable=null;
    EditText search;
    /**
     * Created when the fragment is constructed, so it runs posted tasks on the looper of the
     * constructing thread. The delayed searches are posted through it and removed through it.
     */
    Handler handler = new Handler();
    /**
     * Starts true and is only ever set to false, by the scroll listener once the end of the list
     * is reached.
     */
    private boolean loading = true;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_counselor, container, false);
        // Both values are read once here. The requests read them again from preferences when their
        // bodies are built, so a refreshed token is still picked up.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken=shaved_shared_preferences.get_EncryptedSessionToken();
        UserId=shaved_shared_preferences.get_EncryptedUserId();
        initilize(view);
        return view;
    }
    /**
     * Binds the views, creates both lists, wires the header click, the search box and the scroll
     * listener, then starts the first load. The lists must exist before the load because the
     * response listener writes into them.
     */
    private  void initilize(View view) {
        rec_counselor = (RecyclerView) view.findViewById(R.id.rec_counselorlines);
        no_heading = (LinearLayout) view.findViewById(R.id.no_heading);
        image_couns = (ImageView) view.findViewById(R.id.image_couns);
        loader_banner = (LinearLayout) view.findViewById(R.id.loader_banner);
        ln_counselor_head=(LinearLayout)view.findViewById(R.id.ln_counselor_head);
        textViewName=(TextView)view.findViewById(R.id.textViewName);
        textViewTitle=(TextView)view.findViewById(R.id.textViewTitle);
        textViewCompany=(TextView)view.findViewById(R.id.textViewCompany);
        details=(TextView)view.findViewById(R.id.coun_details);
        store_arrayList=new ArrayList<>();
        store_arrayList.clear();
        arrayList=new ArrayList<>();
        arrayList.clear();
        // Tapping the header opens the details screen with whatever counselor fields the last
        // response stored. Before any response, all five extras are empty strings.
        ln_counselor_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it1=new Intent(getActivity(), CounselorDetailsActivity.class);
                it1.putExtra("Name", ""+Name);
                it1.putExtra("Title", ""+Title);
                it1.putExtra("Company", ""+Company);
                it1.putExtra("Content", ""+Content);
                it1.putExtra("ImagePath", ""+ImagePath);
                startActivity(it1);
                baseActivity.overridePendingTransition(R.anim.fade_in_fragment,
                        R.anim.fade_out_fragment);
            }
        });
        search = (EditText)view.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            // Each text change either schedules a search or, for an empty box, restores the full
            // list. The lower-cased text is saved in SEARCH, which the search request later sends.
            public void afterTextChanged(Editable s) {
                SEARCH= search.getText().toString().toLowerCase(Locale.getDefault());
                Log.e("search_text_find_","--"+SEARCH);
                if(!SEARCH.equalsIgnoreCase("")){
                    FinalSEARCH=SEARCH;
                    // Cancels the previous pending search, so typing "a", "ab", "abc" within two
                    // seconds leaves only the last runnable alive. That runnable runs two seconds
                    // after the final keystroke.
                    if(myRunnable!=null){
                        handler.removeCallbacks(myRunnable);
                        Log.e("search_text_stop_",""+myRunnable+"--"+SEARCH);
                    } else {
                        Log.e("search_text_first_","--"+SEARCH);
                    }
                    // Search only once the text has stayed unchanged for the delay
                    myRunnable=new Runnable()
                    {
                        public void run()
                        {
                            // Runs the search only if the box still holds the text this runnable
                            // was scheduled for. If the user cleared the box, the empty branch
                            // below does not cancel this runnable. When it fires, "" does not
                            // match the saved text, so nothing is sent.
                            if(search.getText().toString().toLowerCase(Locale.getDefault()).equalsIgnoreCase(FinalSEARCH)){
                                Log.e("search_text_check_","-GO-"+SEARCH);
                                // When this check fails at the end of the delay, no request is
                                // sent for this text.
                                if (AppController.getInstance().isOnline()) {
                                    StartIndex=1;
                                    EndIndex=100;
                                    InputMethodManager imm = (InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                                    if (AppController.getInstance().isOnline()) {
                                        // Sets the shared URL field to the search endpoint. The
                                        // search request posts to its own fixed address, so this
                                        // value is only read by GET_COUSELOR_MSG.
                                        URL ="https://portal.example/apis/1/user/searchcounselormessages";
                                        GET_COUSELOR_MSG_SEARCH(SEARCH);
                                    }else{
                                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    };
                    handler.postDelayed(myRunnable, 2000);
                }else{
                    // An empty box hides the keyboard and shows the master list again through
                    // Set_Counselor. Nothing is fetched, so the list is the one from the last
                    // unfiltered load.
                    InputMethodManager imm = (InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    Set_Counselor(arrayList);
                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the key-down of Enter, hiding the keyboard without inserting a
                // line break. It does not start a search; only the delayed runnable does. Every
                // other key event returns false and reaches the EditText as usual.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        rec_counselor.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are measured. The listener reads layoutManager, which is
                // first assigned when a list is bound.
                if (dy > 0) { //check for scroll down
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: 10 items, 6 on screen, first visible at position 4 gives 6 + 4
                        // = 10, which reaches the total, so loading becomes false. Because nothing
                        // sets it back to true, this branch runs at most once per fragment
                        // instance.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.e("search_text_recv_",""+visibleItemCount+"--"+pastVisiblesItems+"--"+totalItemCount);
                        }
                    }
                }
            }
        });
        // The first unfiltered load runs as soon as the view is built. When offline, only a toast
        // is shown and the list stays empty.
        if (AppController.getInstance().isOnline()) {
            URL ="https://portal.example/apis/1/user/getcounselormessages";
            GET_COUSELOR_MSG();
        }else{
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows the list when arrayList has items and shows the no_heading view otherwise. It checks
     * the adapter's list, not the master list.
     */
    public void empty_screen() {
        if(arrayList.size()>0){
            rec_counselor.setVisibility(View.VISIBLE);
            no_heading.setVisibility(View.GONE);
        } else {
            rec_counselor.setVisibility(View.GONE);
            no_heading.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Whichever list is passed in is emptied and refilled from store_arrayList, so the caller's
     * list ends up as a copy of the master list. A new adapter is attached only when that copy has
     * items.
     */
    private void Set_Counselor(ArrayList<Couns>Arr) {
        baseActivity.stopProgressDialog();
        Log.e("sieeee","--"+Arr.size()+"--"+store_arrayList.size());
        try {
            // A fresh layout manager is set on each bind, and the scroll listener reads this same
            // field.
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rec_counselor.setLayoutManager(layoutManager);
            // Refill the given list with the full, unfiltered message list
            Arr.clear();
            Arr.addAll(store_arrayList);
            if (Arr.size()>0) {
                counselor_adapter = new Counselor_Adapter(Arr,getActivity(), image_set_news, rec_counselor,no_heading);
                rec_counselor.setAdapter(counselor_adapter);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Posts a search for the box text and binds the results into arrayList. The header is
     * refreshed from the same response. arrayList is cleared at once, before the answer arrives.
     */
    private void GET_COUSELOR_MSG_SEARCH(String searchText) {
        arrayList.clear();
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://portal.example/apis/1/user/searchcounselormessages",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GET_COUSELOR_MSG_search", response.toString());
                        // An answer that comes after the screen was left is dropped.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String Return_Code="",ReturnMessage="";
                            if (jobj.has("ReturnCode")){
                                Return_Code=jobj.getString("ReturnCode");
                            }
                            if (jobj.has("ReturnMessage")){
                                ReturnMessage=jobj.getString("ReturnMessage");
                            }
                            // Success is ReturnCode "1" or "2", or a ReturnMessage containing the
                            // lower-case word "success". For example, code "0" with message
                            // "Search success" still counts as success. The contains check is
                            // case-sensitive, so "Success" alone would not match.
                            if(Return_Code.equalsIgnoreCase("1")||Return_Code.equalsIgnoreCase("2")||ReturnMessage.contains("success")){
                                // getJSONObject and getJSONArray throw JSONException when the key
                                // is missing. That jumps to the catch below, leaving the header
                                // and list as they were and closing the dialog.
                                JSONObject counselor_obj = jobj.getJSONObject("aboutCounselorModel");
                                // Each counselor field is overwritten only when its key is
                                // present. A missing key keeps the value from an earlier response.
                                if (counselor_obj.has("ImagePath")) {
                                    ImagePath = counselor_obj.getString("ImagePath");
                                }
                                if (counselor_obj.has("Name")) {
                                    Name = counselor_obj.getString("Name");
                                }
                                if (counselor_obj.has("Content")) {
                                    Content = counselor_obj.getString("Content");
                                }
                                if (counselor_obj.has("Company")) {
                                    Company= counselor_obj.getString("Company");
                                }
                                if (counselor_obj.has("Title")) {
                                    Title = counselor_obj.getString("Title");
                                }
                                textViewName.setText(""+Name);
                                textViewTitle.setText(""+Title);
                                textViewCompany.setText(""+Company);
                                details.setText(""+Content);
                                // A JSON null comes back from getString as the text "null", so
                                // both it and an empty path fall through to the bundled image.
                                // Example: ImagePath "img/c.png" is appended to the portal base
                                // address and loaded with Glide.
                                if (!ImagePath.equalsIgnoreCase("")&&!ImagePath.equalsIgnoreCase("null")) {
                                    String Img = "https://portal.example/" + ImagePath;
                                    Log.e("counselor_image","--"+Img);
                                    Glide.with(getActivity()).
                                            load(Img).
                                            centerCrop()
                                            .placeholder(R.drawable.counselor_message)
                                            .into(image_couns);
                                    loader_banner.setVisibility(View.GONE);
                                    image_couns.setVisibility(View.VISIBLE);
                                } else {
                                    loader_banner.setVisibility(View.GONE);
                                    // With no usable path, the bundled counselor drawable is shown
                                    // through Picasso, and the loading banner is hidden in both
                                    // branches.
                                    Picasso.with(getActivity()).load(R.drawable.counselor_message).placeholder(R.drawable.counselor_message)
                                            .error(R.drawable.counselor_message).into(image_couns);
                                }
                                JSONArray message_array = jobj.getJSONArray("counselorMessageModel");
                                if (message_array != null) {
                                    // Cleared again here because the list is refilled in the
                                    // response order of counselorMessageModel.
                                    arrayList.clear();
                                    for (int i = 0; i < message_array.length(); i++) {
                                        JSONObject jsonObject = message_array.getJSONObject(i);
                                        Log.e("GET_COUSELOR_jsonObjectdd",""+jsonObject);
                                        // These locals named Title and Content hide the counselor
                                        // fields of the same names. Message values therefore never
                                        // overwrite the header data sent to the details screen.
                                        String MessageId="", EncryptedMessageId="", Title="", Content="",IsOpen="",
                                                PublishDate="", PublishTime="",IsUpdated="";
                                        if (jsonObject.has("MessageId")) {
                                            MessageId = jsonObject.getString("MessageId");
                                        }
                                        if (jsonObject.has("EncryptedMessageId")) {
                                            EncryptedMessageId = jsonObject.getString("EncryptedMessageId");
                                        }
                                        if (jsonObject.has("Title")) {
                                            Title = jsonObject.getString("Title");
                                        }
                                        if (jsonObject.has("Content")) {
                                            Content = jsonObject.getString("Content");
                                        }
                                        if (jsonObject.has("IsOpen")) {
                                            IsOpen = jsonObject.getString("IsOpen");
                                        }
                                        // The server keys are PublishedDate and PublishedTime,
                                        // while the Couns setters are named PublishDate and
                                        // PublishTime.
                                        if (jsonObject.has("PublishedDate")) {
                                            PublishDate = jsonObject.getString("PublishedDate");
                                        }
                                        if (jsonObject.has("PublishedTime")) {
                                            PublishTime = jsonObject.getString("PublishedTime");
                                        }
                                        if (jsonObject.has("IsUpdated")) {
                                            IsUpdated = jsonObject.getString("IsUpdated");
                                        }
                                        Couns message = new Couns();
                                        message.setMessageId(MessageId);
                                        message.setEncryptedMessageId(EncryptedMessageId);
                                        message.setTitle_(Title);
                                        message.setContent_(Content);
                                        message.setPublishDate(PublishDate);
                                        message.setIsUpdated(IsUpdated);
                                        message.setPublishTime(PublishTime);
                                        message.setIsOpen(IsOpen);
                                        arrayList.add(message);
                                        baseActivity.stopProgressDialog();
                                    }
                                    baseActivity.stopProgressDialog();
                                    try {
                                        layoutManager = new LinearLayoutManager(getActivity());
                                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                        rec_counselor.setLayoutManager(layoutManager);
                                        // A new adapter is attached only when the search returned
                                        // at least one message. With zero results, the adapter set
                                        // earlier stays on the RecyclerView.
                                        if (arrayList.size()>0) {
                                            counselor_adapter = new Counselor_Adapter(arrayList,getActivity(), image_set_news, rec_counselor,no_heading);
                                            rec_counselor.setAdapter(counselor_adapter);
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                } else {
                                    baseActivity.stopProgressDialog();
                                    Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                }
                            } else if (Return_Code.equalsIgnoreCase("-5")||ReturnMessage.contains("Authentication failed")) {
                                // Volley delivers responses on the main thread, so this Handler
                                // posts there. The toast appears and logout runs one second after
                                // the response.
                                Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                };
                                handler.postDelayed(r, 1000);
                            }
                            // The progress dialog is stopped on every way out of this listener,
                            // including a JSONException from bad or incomplete JSON.
                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            baseActivity.stopProgressDialog();
                        }
                        baseActivity.stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or HTTP error, only the dialog is closed; no toast is shown
                        // and the list is not rebound.
                        volleyError.getMessage();
                        baseActivity.stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the request body, so these values are read
                // then, not when the request is created.
                params.put("FollowerId",""+shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken",""+shaved_shared_preferences.get_EncryptedSessionToken());
                // Search sends the SEARCH field as it stands when the body is built, not the
                // searchText argument.
                params.put("Search", ""+SEARCH);
                params.put("StartIndex", ""+StartIndex);
                params.put("EndIndex", ""+EndIndex);
                return params;
            }
        };
        // Volley's default initial timeout (2.5 s), one retry, and backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }
    /**
     * Loads the full message list into store_arrayList and the header fields, then copies the list
     * into arrayList through Set_Counselor. It posts to the URL field, so callers set that field
     * first.
     */
    private void GET_COUSELOR_MSG() {
        arrayList.clear();
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GET_COUSELOR_MSG", response.toString());
                        // An answer that comes after the screen was left is dropped.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String Return_Code="",ReturnMessage="";
                            if (jobj.has("ReturnCode")){
                                Return_Code=jobj.getString("ReturnCode");
                            }
                            if (jobj.has("ReturnMessage")){
                                ReturnMessage=jobj.getString("ReturnMessage");
                            }
                            if(Return_Code.equalsIgnoreCase("1")||Return_Code.equalsIgnoreCase("2")||ReturnMessage.contains("success")){
                                JSONObject counselor_obj = jobj.getJSONObject("aboutCounselorModel");
                                if (counselor_obj.has("ImagePath")) {
                                    ImagePath = counselor_obj.getString("ImagePath");
                                }
                                if (counselor_obj.has("Name")) {
                                    Name = counselor_obj.getString("Name");
                                }
                                if (counselor_obj.has("Content")) {
                                    Content = counselor_obj.getString("Content");
                                }
                                if (counselor_obj.has("Company")) {
                                    Company= counselor_obj.getString("Company");
                                }
                                if (counselor_obj.has("Title")) {
                                    Title = counselor_obj.getString("Title");
                                }
                                textViewName.setText(""+Name);
                                textViewTitle.setText(""+Title);
                                textViewCompany.setText(""+Company);
                                details.setText(""+Content);
                                if (!ImagePath.equalsIgnoreCase("")&&!ImagePath.equalsIgnoreCase("null")) {
                                    String Img = "https://portal.example/" + ImagePath;
                                    Log.e("counselor_image","--"+Img);
                                    Glide.with(getActivity()).
                                            load(Img).
                                            centerCrop()
                                            .placeholder(R.drawable.counselor_message)
                                            .into(image_couns);
                                    loader_banner.setVisibility(View.GONE);
                                    image_couns.setVisibility(View.VISIBLE);
                                } else {
                                    loader_banner.setVisibility(View.GONE);
                                    Picasso.with(getActivity()).load(R.drawable.counselor_message).placeholder(R.drawable.counselor_message)
                                            .error(R.drawable.counselor_message).into(image_couns);
                                }
                                JSONArray message_array = jobj.getJSONArray("counselorMessageModel");
                                if (message_array != null) {
                                    // The master list is replaced only once the response has
                                    // parsed this far. A failed or unsuccessful answer keeps the
                                    // previous master list.
                                    store_arrayList.clear();
                                    for (int i = 0; i < message_array.length(); i++) {
                                        JSONObject jsonObject = message_array.getJSONObject(i);
                                        Log.e("GET_COUSELOR_jsonObject",""+jsonObject);
                                        String MessageId="", EncryptedMessageId="", Title="", Content="",IsOpen="",
                                                PublishDate="", PublishTime="",IsUpdated="";
                                        if (jsonObject.has("MessageId")) {
                                            MessageId = jsonObject.getString("MessageId");
                                        }
                                        if (jsonObject.has("EncryptedMessageId")) {
                                            EncryptedMessageId = jsonObject.getString("EncryptedMessageId");
                                        }
                                        if (jsonObject.has("Title")) {
                                            Title = jsonObject.getString("Title");
                                        }
                                        if (jsonObject.has("Content")) {
                                            Content = jsonObject.getString("Content");
                                        }
                                        if (jsonObject.has("IsOpen")) {
                                            IsOpen = jsonObject.getString("IsOpen");
                                        }
                                        if (jsonObject.has("PublishedDate")) {
                                            PublishDate = jsonObject.getString("PublishedDate");
                                        }
                                        if (jsonObject.has("PublishedTime")) {
                                            PublishTime = jsonObject.getString("PublishedTime");
                                        }
                                        if (jsonObject.has("IsUpdated")) {
                                            IsUpdated = jsonObject.getString("IsUpdated");
                                        }
                                        Couns message = new Couns();
                                        message.setMessageId(MessageId);
                                        message.setEncryptedMessageId(EncryptedMessageId);
                                        message.setTitle_(Title);
                                        message.setContent_(Content);
                                        message.setPublishDate(PublishDate);
                                        message.setIsUpdated(IsUpdated);
                                        message.setPublishTime(PublishTime);
                                        message.setIsOpen(IsOpen);
                                        // Messages go into the master list, not into arrayList.
                                        // Set_Counselor below makes the displayed copy, so
                                        // clearing the search box later restores exactly this set.
                                        store_arrayList.add(message);
                                        baseActivity.stopProgressDialog();
                                    }
                                    // Passing arrayList makes Set_Counselor clear it, fill it from
                                    // store_arrayList and bind it. It also closes the progress
                                    // dialog.
                                    Set_Counselor(arrayList);
                                } else {
                                    baseActivity.stopProgressDialog();
                                    Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                }
                            } else if (Return_Code.equalsIgnoreCase("-5")||ReturnMessage.contains("Authentication failed")) {
                                Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                };
                                handler.postDelayed(r, 1000);
                            }
                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            baseActivity.stopProgressDialog();
                        }
                        baseActivity.stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.getMessage();
                        baseActivity.stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The body has no Search key. Only the session, the follower and the index range
                // select the messages.
                params.put("FollowerId",""+shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken",""+shaved_shared_preferences.get_EncryptedSessionToken());
                // On the first load StartIndex is still 0. After any search has run, it is 1.
                params.put("StartIndex", ""+StartIndex);
                params.put("EndIndex", ""+EndIndex);
                return params;
            }
        };
        // Same retry policy as the search request: Volley's default timeout, one retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }
    /**
     * A search still waiting for its delay is dropped with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(myRunnable);
    }
    /**
     * Hides the soft keyboard using the given view's application window token. HIDE_NOT_ALWAYS
     * leaves a keyboard shown with SHOW_FORCED on screen. It does nothing when the view is null or
     * the fragment is detached.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        if (v != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
