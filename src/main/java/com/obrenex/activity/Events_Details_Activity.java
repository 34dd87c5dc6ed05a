/*
 * Shows one event passed in from a list screen, lets the signed-in user answer whether they will
 * attend and with how many people, and posts that answer to the server. onCreate reads the session
 * values and the intent extras, fills the view from the first list entry, and hands off to
 * initial, which wires the widgets, sets the starting answer and, when online, calls GET_EVENT to
 * refresh the same views from the server. Every click arrives in onClick, which edits the shared
 * IsAccepted, AttendeeCount and SUBMIT fields that SEND_ATTENDANCE later posts. A successful post
 * opens CustomDialogSubmit, whose yes button sends a logout request.
 */
package com.obrenex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Events;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is registered as the click listener of each button-like view in initial, so all of
 * them route through onClick below, where the switch tells them apart by view id.
 */
public class Events_Details_Activity extends BaseActivity {

    /**
     * Encrypted session values are read once in onCreate from the shared preferences and sent
     * unchanged as SessionToken and FollowerId in every request in this class.
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    Shaved_shared_preferences shaved_shared_preferences;
    ImageView menu_back, add_attend, sub_attend;
    TextView textViewName, count_attend, agenda, date, time, invite, location, day_left, dayleft, txt_und, txt_und1, headline, summary_title;
    TextView yes_txt, no_txt, summary;
    Button btn_submit;
    LinearLayout add_calendar;
    LinearLayout ln_Fundraiser, yes_btn, no_btn;
    /**
     * ID is the event id from the intent and must match the server's EventId before GET_EVENT
     * updates the views. WEBSITE and EventImage start from the list entry and are replaced by the
     * server values.
     */
    String ID = "", WEBSITE = "", EventImage = "", FileType = "";
    /**
     * Event list passed in the intent; only the entry at position is read.
     */
    ArrayList<Events> arrayList;
    /**
     * position stays 0 in this class, so the first list entry is the one shown. AttendeeCount is
     * the party size sent on submit: 0 for a no answer, otherwise moved between 1 and 6 by the
     * plus and minus buttons.
     */
    int position = 0, AttendeeCount = 1;
    /**
     * IsAccepted holds "true" or "false" as text because it is posted as-is. TITLE is the shown
     * title, reused as the calendar event title.
     */
    String IsAccepted = "true", TITLE = "";
    /**
     * Becomes true only after SEND_ATTENDANCE succeeds. From then on the submit button only shows
     * Already Submitted, and the answer and count buttons do nothing.
     */
    Boolean SUBMIT = false;

    /**
     * Reads the extras "ID" and "arrayList". The list must hold at least one entry, since entry 0
     * is read here and in initial before any network call. Order matters: txt_und and headline are
     * bound before initial uses them, and initial must run after arrayList is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events__details_);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        arrayList = new ArrayList<>();
        arrayList.clear();

        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        // Replaces the empty list made above with the one from the intent.
        arrayList = (ArrayList<Events>) intent.getSerializableExtra("arrayList");

        headline = (TextView) findViewById(R.id.headline);

        txt_und = (TextView) findViewById(R.id.txt_und);
        txt_und1 = (TextView) findViewById(R.id.txt_und1);

        WEBSITE = ""+arrayList.get(position).getEventURL();
        EventImage = ""+arrayList.get(position).getEventImage();
        FileType = ""+arrayList.get(position).getFileType();
        if (WEBSITE.equalsIgnoreCase("")) {
        }
        // Html.fromHtml turns any markup or entities in the address into styled text, and the
        // colour and underline spans then cover the whole result so it reads as a link. For
        // example, an address of "a &amp; b" displays as "a & b".
        SpannableString content = new SpannableString(Html.fromHtml("" + WEBSITE));
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        txt_und.setText(content);

        // Opens the in-app web page with the raw WEBSITE string, not the styled text. Because the
        // field is read at click time, a value replaced by GET_EVENT is the one that opens.
        txt_und.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("TITLE", "Event Details");
                intent.putExtra("WEBSITE", "" + WEBSITE);
                startActivity(intent);

            }
        });


        SpannableString content1 = new SpannableString(Html.fromHtml("View Event Details"));
        content1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_red)), 0, content1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);

        txt_und1.setText(content1);


        txt_und1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The image path comes from the list entry at click time. A non-empty path is
                // appended to the portal's base address and passed as LINK to EventsView; an empty
                // one shows a toast instead.
                String image = arrayList.get(position).getEventImage();
                Log.e("imageXX", "--" + image);

                if (!image.equalsIgnoreCase("")) {

                    String IMAGE = "https://events-portal.example/" + image;


                    Intent intent = new Intent(getApplicationContext(), EventsView.class);
                    intent.putExtra("LINK", IMAGE);
                    startActivity(intent);

                } else {
                    AppController.getInstance().Toast("No Document Available");
                }

            }
        });

        initial();
    }


    /**
     * Binds the remaining views, fills them from the list entry, chooses the starting answer, then
     * fetches fresh details. It calls equalsIgnoreCase on the title, summary, day count, attendee
     * count and attending flag, so each of those getters must return a non-null string.
     */
    private void initial() {

        ln_Fundraiser = (LinearLayout) findViewById(R.id.ln_Fundraiser);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        yes_btn = (LinearLayout) findViewById(R.id.yes_btn);
        yes_txt = (TextView) findViewById(R.id.yes_txt);
        yes_btn.setOnClickListener(this);

        no_btn = (LinearLayout) findViewById(R.id.no_btn);
        no_txt = (TextView) findViewById(R.id.no_txt);
        no_btn.setOnClickListener(this);

        add_attend = (ImageView) findViewById(R.id.add_attend);
        add_attend.setOnClickListener(this);

        sub_attend = (ImageView) findViewById(R.id.sub_attend);
        sub_attend.setOnClickListener(this);


        count_attend = (TextView) findViewById(R.id.count_attend);

        summary = (TextView) findViewById(R.id.summary);
        summary_title = (TextView) findViewById(R.id.summary_title);

        textViewName = (TextView) findViewById(R.id.tv_event_title);

        agenda = (TextView) findViewById(R.id.agenda);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        invite = (TextView) findViewById(R.id.invite);
        location = (TextView) findViewById(R.id.event_location);
        day_left = (TextView) findViewById(R.id.day_left);
        dayleft = (TextView) findViewById(R.id.dayleft);


        menu_back = (ImageView) findViewById(R.id.menu_back);

        menu_back.setOnClickListener(this);

        add_calendar = (LinearLayout) findViewById(R.id.add_calendar);
        add_calendar.setOnClickListener(this);

        String title = arrayList.get(position).getTitle();

        Log.e("TITLETITLE", "" + title);

        // Capitalises only the first letter, so "gala night" becomes "Gala night". A one-letter
        // title is used as given, and an empty one leaves both title views untouched and TITLE
        // empty.
        if (!title.equalsIgnoreCase("")) {
            if (title.length() > 1) {

                TITLE = title.substring(0, 1).toUpperCase() + title.substring(1);

                textViewName.setText(TITLE);
                headline.setText(TITLE);
            } else {
                TITLE = title;

                textViewName.setText(TITLE);
                headline.setText(TITLE);
            }
        }

        Log.e("summaryy", "--" + arrayList.get(position).getSummary());

        // An empty summary hides both the heading and the text rather than showing a blank
        // section.
        if (!arrayList.get(position).getSummary().equalsIgnoreCase("")) {
            Log.e("summaryy", "--" + arrayList.get(position).getSummary());

            summary_title.setVisibility(View.VISIBLE);
            summary.setVisibility(View.VISIBLE);
            summary.setText("" + arrayList.get(position).getSummary());
        } else {

            summary_title.setVisibility(View.GONE);
            summary.setVisibility(View.GONE);

        }

        agenda.setText(" " + arrayList.get(position).getContent());
        date.setText(" " + arrayList.get(position).getEventDate());
        time.setText(" " + arrayList.get(position).getEventTime());
        invite.setText(" " + arrayList.get(position).getInvitationType());
        location.setText("" + arrayList.get(position).getLocation());


        String eventDayLeft = arrayList.get(position).getEventDayLeft();
        // A day count of "0" swaps the number for the word "Today". Any other value, e.g. "3", is
        // shown as the number beside "Days Left".
        if (eventDayLeft.equalsIgnoreCase("0")) {
            dayleft.setText("Today");
            day_left.setVisibility(View.GONE);
            dayleft.setVisibility(View.VISIBLE);
        } else {
            dayleft.setText("Days Left");
            day_left.setText(eventDayLeft);
            dayleft.setVisibility(View.VISIBLE);
        }


        String attendeeCount = arrayList.get(position).getAttendeeCount();
        String isAttending = arrayList.get(position).getIsAttending();
        String isSubmited = "" + arrayList.get(position).getIsSubmited();

        Log.e("daxxxx", "" + attendeeCount + "---" + isAttending + "---" + isSubmited);

        // isSubmited is built by string concatenation, so a null value becomes "null" and falls to
        // the not-submitted branch. When already submitted, the stored answer is shown; otherwise
        // yes is preselected and AttendeeCount keeps its default of 1.
        if (isSubmited.equalsIgnoreCase("true")) {
            btn_submit.setText("Submitted");

            if (isAttending.equalsIgnoreCase("true")) {
                IsAccepted = "true";
                yes_btn.setBackgroundColor(getResources().getColor(R.color.base_blue));
                yes_txt.setTextColor(getResources().getColor(R.color.white));
                no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                no_txt.setTextColor(getResources().getColor(R.color.font_color));
            } else {
                IsAccepted = "false";
                no_btn.setBackgroundColor(getResources().getColor(R.color.base_blue));
                no_txt.setTextColor(getResources().getColor(R.color.white));
                yes_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                yes_txt.setTextColor(getResources().getColor(R.color.font_color));
            }

            // An empty or "0" stored count means no guests, and the plus and minus buttons are
            // marked not clickable. Any other value must parse as an integer, or Integer.parseInt
            // throws.
            if (attendeeCount.equalsIgnoreCase("") || attendeeCount.equalsIgnoreCase("0")) {
                add_attend.setClickable(false);
                sub_attend.setClickable(false);
                AttendeeCount = 0;
            } else {
                AttendeeCount = Integer.parseInt("" + attendeeCount);
            }

        } else {
            IsAccepted = "true";
            yes_btn.setBackgroundColor(getResources().getColor(R.color.base_blue));
            yes_txt.setTextColor(getResources().getColor(R.color.white));
            no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
            no_txt.setTextColor(getResources().getColor(R.color.font_color));
        }

        // The shown count is whatever the branch above left, e.g. 1 for an event not yet
        // submitted.
        count_attend.setText("" + AttendeeCount);


        // The server refresh runs only when online. Offline, the list values shown above stay.
        if (AppController.getInstance().isOnline()) {
            GET_EVENT();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection" , Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Posts the event id with the session values and, on success, redraws the detail views from
     * the EventDetail object. Success means ReturnMessage contains "success" (case-sensitive) or
     * ReturnCode equals "1". A code of "-5" or an "Authentication failed" message shows Session
     * Expired after one second and logs out. Each key below is read with getString, which throws
     * JSONException when it is absent; the catch then skips all view updates. The progress dialog
     * started here is stopped on every path, including network errors.
     */
    private void GET_EVENT() {
        startProgressDialog();
        String url = "https://events-portal.example/apis/1/user/geteventdetail" ;

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    String ReturnCode = "", ReturnMessage = "";

                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }

                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }

                    if (ReturnMessage.contains("success") || ReturnCode.equalsIgnoreCase("1")) {

                        if (jsonObject.has("EventDetail")) {

                            JSONObject jsonObject_get = jsonObject.getJSONObject("EventDetail");

                            if(jsonObject_get != null){

                                Log.e("events_get_", "---" + jsonObject_get);
                                Log.e("events_get_obj_", "--" + jsonObject_get);

                                String Id = jsonObject_get.getString("EventId");
                                String Title = jsonObject_get.getString("Title");
                                String Agenda = jsonObject_get.getString("EventAgenda");
                                String Summary = jsonObject_get.getString("Summary");
                                String Date = jsonObject_get.getString("EventDate");
                                String Time = jsonObject_get.getString("EventTime");
                                String EventDayLeft = jsonObject_get.getString("EventDayLeft");
                                String URL = jsonObject_get.getString("EventURL");
                                String Image = jsonObject_get.getString("EventImage");
                                String InvitationType = jsonObject_get.getString("InvitationType");
                                String AddressLine1 = jsonObject_get.getString("AddressLine1");
                                String AddressLine2 = jsonObject_get.getString("AddressLine2");

                                String StateName = jsonObject_get.getString("StateName");
                                String CityName = jsonObject_get.getString("CityName");
                                String Zip = jsonObject_get.getString("Zip");
                                String IsAttending = jsonObject_get.getString("IsAttending");
                                jsonObject_get.getString("AttendeeCount");
                                String IsSubmited = jsonObject_get.getString("IsSubmited");
                                String Fundraiser = jsonObject_get.getString("Fundraiser");

                                // Location joins the non-empty parts with ", ", skipping both ""
                                // and the literal text "null" that getString returns for a JSON
                                // null. Example: AddressLine1 "12 Oak St", AddressLine2 "null",
                                // CityName "Dover" and StateName "DE" give "12 Oak St, Dover, DE".
                                // Zip is read but not added to the text.
                                String Location = "";

                                if (!AddressLine1.equalsIgnoreCase("") && !AddressLine1.equalsIgnoreCase("null")) {
                                    Location = AddressLine1;
                                }

                                if (!AddressLine2.equalsIgnoreCase("") && !AddressLine2.equalsIgnoreCase("null")) {
                                    Location = Location + ", " + AddressLine2;
                                }

                                if (!CityName.equalsIgnoreCase("") && !CityName.equalsIgnoreCase("null")) {
                                    Location = Location + ", " + CityName;
                                }

                                if (!StateName.equalsIgnoreCase("") && !StateName.equalsIgnoreCase("null")) {
                                    Location = Location + ", " + StateName;
                                }

                                // Views change only when the server's EventId equals the intent
                                // ID, ignoring case; otherwise the list values stay on screen.
                                if (ID.equalsIgnoreCase(Id)) {

                                    WEBSITE =""+URL;
                                    EventImage = ""+Image;

                                    date.setText(" " + Date);
                                    time.setText(" " + Time);

                                    // Same first-letter capitalisation as in initial, but only the
                                    // title view is updated here, not the headline.
                                    if (!Title.equalsIgnoreCase("")) {
                                        if (Title.length() > 1) {

                                            TITLE = Title.substring(0, 1).toUpperCase() + Title.substring(1);

                                            textViewName.setText(TITLE);

                                        } else {
                                            TITLE = Title;
                                            textViewName.setText(TITLE);
                                        }
                                    }
                                    // Redisplays the current AttendeeCount field, which this
                                    // response does not change.
                                    count_attend.setText("" + AttendeeCount);


                                    // A non-empty server summary shows the section. An empty one
                                    // leaves the visibility that initial set.
                                    if (!Summary.equalsIgnoreCase("")) {
                                        Log.e("summaryy", "--" + Summary);

                                        summary_title.setVisibility(View.VISIBLE);
                                        summary.setVisibility(View.VISIBLE);
                                        summary.setText("" + Summary);
                                    }

                                    // Yes is reset as the default only when the server says the
                                    // user is neither attending nor submitted; otherwise the
                                    // choice made in initial stays.
                                    if (IsAttending.equalsIgnoreCase("false") && IsSubmited.equalsIgnoreCase("false")) {
                                        IsAccepted = "true";
                                        yes_btn.setBackgroundColor(getResources().getColor(R.color.base_blue));
                                        yes_txt.setTextColor(getResources().getColor(R.color.white));
                                        no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                        no_txt.setTextColor(getResources().getColor(R.color.font_color));
                                    }

                                    // A non-empty Fundraiser replaces the agenda text and shows
                                    // its section. An empty one hides the section and shows the
                                    // event's agenda.
                                    if (!Fundraiser.equalsIgnoreCase("")) {
                                        ln_Fundraiser.setVisibility(View.VISIBLE);

                                        agenda.setText(" " + Fundraiser);

                                    } else {
                                        ln_Fundraiser.setVisibility(View.GONE);
                                        agenda.setText(" " + Agenda);
                                    }

                                    date.setText(" " + Date);
                                    time.setText(" " + Time);
                                    invite.setText(" " + InvitationType);
                                    location.setText("Location: " + Location);

                                    // Same "0" versus day-count rule as in initial, applied to the
                                    // server value.
                                    if (EventDayLeft.equalsIgnoreCase("0")) {
                                        dayleft.setText("Today");
                                        day_left.setVisibility(View.GONE);
                                        dayleft.setVisibility(View.VISIBLE);
                                    } else {
                                        dayleft.setText("Days Left");
                                        day_left.setText(EventDayLeft);
                                        dayleft.setVisibility(View.VISIBLE);
                                    }

                                    // Redraws the link text from the server address, here in dark
                                    // blue rather than the colour used in onCreate.
                                    SpannableString content = new SpannableString(Html.fromHtml("" + WEBSITE));
                                    content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_blue)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    txt_und.setText(content);

                                }


                            }
                            stopProgressDialog();

                        }

                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        // The Handler is created on the main thread, where Volley delivers
                        // responses, so the toast and logout run there one second later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            }
                        }, 1000);
                    }

                    stopProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String err = error.getMessage();
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // The body carries only the user, the session and the event id; the answer and
                // count are sent only by SEND_ATTENDANCE.
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("EventId", "" + ID);
                Log.e("evebtssss", "--" + ID);
                return params;

            }
        };

        // Uses Volley's default timeout, retry count and backoff multiplier, so a timed-out
        // request may be sent again.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES
                , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }


    /**
     * Dispatches every registered click by view id. Answer and count changes are blocked once
     * SUBMIT is true, and any allowed change relabels the button "Submit" again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.add_calendar:

                // The date and time strings are joined with one space and must match "MMM dd, yyyy
                // hh:mm a" in the device's default locale, since month names are locale-dependent.
                // On a ParseException both millis values stay 0 and the calendar intent is still
                // sent.
                String startDate = arrayList.get(position).getEventDate() + " " + arrayList.get(position).getEventTime();

                Log.e("date_time", "--" + startDate);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                long startMillis = 0;
                long endMillis = 0;
                try {
                    Date date = simpleDateFormat.parse(startDate);
                    startMillis = date.getTime();
                    endMillis = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // ACTION_EDIT with the calendar event type asks a calendar app to prefill a new
                // event. endTime is beginTime plus 60 * 1000 ms, so the event lasts one minute,
                // e.g. 0 and 60000 when parsing failed. The rrule extra makes it repeat yearly.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", startMillis);
                intent.putExtra("allDay", false);
                intent.putExtra("rrule", "FREQ=YEARLY");
                intent.putExtra("endTime", endMillis+60 * 1000);
                intent.putExtra("title", ""+TITLE);
                startActivity(intent);

                break;
            case R.id.menu_back:
                onBackPressed();
                break;

            case R.id.btn_submit:

                // Posts only when this screen has not submitted yet and the device is online.
                if (!SUBMIT) {
                    if (AppController.getInstance().isOnline()) {
                        SEND_ATTENDANCE();
                    } else {
                        AppController.getInstance().Toast("No Internet Connection");
                    }
                } else {
                    AppController.getInstance().Toast("Already Submitted");
                }

                break;


            case R.id.yes_btn:

                // Switching to yes resets the party size to 1 and re-enables plus and minus.
                // Tapping yes while yes is already selected does nothing, so a count chosen
                // earlier is kept.
                if (!SUBMIT && IsAccepted.equalsIgnoreCase("false")) {

                    btn_submit.setText("Submit");

                    IsAccepted = "true";
                    yes_btn.setBackgroundColor(getResources().getColor(R.color.base_blue));
                    yes_txt.setTextColor(getResources().getColor(R.color.white));
                    no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    no_txt.setTextColor(getResources().getColor(R.color.font_color));
                    AttendeeCount = 1;
                    count_attend.setText("" + AttendeeCount);
                    add_attend.setClickable(true);
                    sub_attend.setClickable(true);
                }

                break;

            case R.id.no_btn:

                // Switching to no sets the count to 0 and marks plus and minus not clickable, so a
                // no answer is posted with AttendeeCount 0.
                if (!SUBMIT && IsAccepted.equalsIgnoreCase("true")) {

                    btn_submit.setText("Submit");

                    IsAccepted = "false";
                    no_btn.setBackgroundColor(getResources().getColor(R.color.base_blue));
                    no_txt.setTextColor(getResources().getColor(R.color.white));
                    yes_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    yes_txt.setTextColor(getResources().getColor(R.color.font_color));
                    AttendeeCount = 0;
                    count_attend.setText("" + AttendeeCount);
                    add_attend.setClickable(false);
                    sub_attend.setClickable(false);
                }

                break;

            case R.id.add_attend:

                if (!SUBMIT) {

                    btn_submit.setText("Submit");

                    // Caps the count at 6: from 5 a tap gives 6, and from 6 it stays at 6.
                    if (AttendeeCount < 6) {
                        AttendeeCount = AttendeeCount + 1;
                        count_attend.setText("" + AttendeeCount);
                    }

                }

                break;

            case R.id.sub_attend:

                if (!SUBMIT) {

                    btn_submit.setText("Submit");
                    // The floor is 1, so minus never drives a yes answer to 0: from 2 it becomes
                    // 1, and from 1 it stays.
                    if (AttendeeCount > 1) {
                        AttendeeCount = AttendeeCount - 1;
                        count_attend.setText("" + AttendeeCount);

                    }
                }

                break;


        }

    }

    /**
     * Posts the current answer and, on success, marks the screen as submitted and opens
     * CustomDialogSubmit. The same "-5" / "Authentication failed" handling as GET_EVENT logs out
     * after one second. Other failures leave SUBMIT false, so the user can submit again.
     */
    private void SEND_ATTENDANCE() {
        startProgressDialog();
        String url = "https://events-portal.example/apis/1/user/eventattendeeinsert";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Attending_response", response.toString());
                try {
                    stopProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }
                    if (jObj.has("ReturnMessage")) {
                        ReturnMessage = jObj.getString("ReturnMessage");
                    }

                    if ((ReturnCode.equalsIgnoreCase("1")) || ReturnMessage.contains("success")) {

                        btn_submit.setText("Submitted");
                        SUBMIT = true;

                        new CustomDialogSubmit(Events_Details_Activity.this).show();


                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            }
                        }, 1000);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String err = error.getMessage();

                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request body, so IsAccepted and
                // AttendeeCount are read at send time, not when this request object is made.
                // Example: a yes with two people sends IsAccepted "true" and AttendeeCount "2".
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("EventId", "" + ID); //EVENT IDs
                params.put("IsAccepted", "" + IsAccepted);
                params.put("AttendeeCount", "" + AttendeeCount);
                Log.e("Attending_parms", "  " + ID + " " + IsAccepted + " " + AttendeeCount);
                return params;
            }
        };


        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES
                , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }


    /**
     * Only delegates to the base behaviour; menu_back reaches it through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Dialog shown after a successful submit. As an inner class it uses the activity's session
     * fields, progress helpers and logout_app directly.
     */
    class CustomDialogSubmit extends Dialog {
        public Activity activity;
        public Dialog dialog;
        public TextView yes, no;

        public CustomDialogSubmit(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        /**
         * Drops the title bar before setting the layout, since requestWindowFeature must run
         * before content is set.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_submit);
            yes = (TextView) findViewById(R.id.btn_yes);
            no = (TextView) findViewById(R.id.btn_no);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Yes changes its background, closes the dialog, then sends the logout request
                    // if online or shows a toast if not.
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
                @Override
                public void onClick(View v) {

                    // No only changes its background and closes the dialog; nothing is sent.
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));

                    dismiss();
                }
            });

        }


        /**
         * Posts the session token and user id to the server's logout address. Only a ReturnCode of
         * "1" counts as success: the server message is toasted and logout_app runs one second
         * later. Any other reply, a parse failure or a network error leaves the user signed in and
         * only stops the progress dialog.
         */
        private void LOGOUT_ACCOUNT_SERVER() {

            String url = "https://events-portal.example/apis/1/user/logout";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Logout_responce", response.toString());
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String ReturnCode = "", ReturnMessage = "";
                        if (jObj.has("ReturnCode")) {
                            ReturnCode = jObj.getString("ReturnCode");
                        }
                        if (jObj.has("ReturnMessage")) {
                            ReturnMessage = jObj.getString("ReturnMessage");
                        }

                        if (ReturnCode.equalsIgnoreCase("1")) {

                            AppController.getInstance().Toast("" + ReturnMessage);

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

                    stopProgressDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    stopProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("SessionToken", "" + EncryptedSessionToken);
                    params.put("FollowerId", "" + EncryptedUserId);
                    return params;
                }
            };


                int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES
                    , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq);

        }

    }


}
