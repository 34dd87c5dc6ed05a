/*
 * Shows one event's details from a list passed in the intent, refreshes them from the server, and
 * lets the user answer whether they will attend and with how many people. onCreate reads the
 * stored session token and user id, takes the event id and event list from the intent, and sets up
 * the two link texts. It then calls initial, which binds the views, fills them from the first list
 * entry and, when online, starts GET_EVENT. GET_EVENT redraws the fields from the server's copy
 * when the returned id matches. Taps go through onClick, which edits the shared IsAccepted and
 * AttendeeCount fields until SEND_ATTENDANCE succeeds and sets SUBMIT, after which a dialog whose
 * yes choice posts to the logout endpoint is shown.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers deprecated platform calls used below, such as getColor(int),
 * Html.fromHtml(String) and setBackgroundDrawable.
 */
@SuppressWarnings("deprecation")
public class Events_DetailsSkip_Activity extends BaseActivity {

    /**
     * The two encrypted values are loaded once in onCreate and sent with every request. ID is the
     * event id from the intent; it is sent as EventId and compared with the id in the server
     * reply. WEBSITE is shown as the link text and opened on tap, and EventImage and FileType keep
     * copies of the event's image path and file type.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", ID = "", WEBSITE = "", EventImage = "", FileType = "";
    Shaved_shared_preferences shaved_shared_preferences;
    Button btn_submit;
    TextView summary_title;
    TextView summary, count_attend;
    TextView textViewName, agenda, date, time, invite, location, day_left, dayleft, txt_und, no_txt, yes_txt, txt_und1;
    LinearLayout add_calendar, yes_btn, no_btn, ln_Fundraiser;
    ImageView add_attend, sub_attend, menu_back;

    /**
     * position is never changed in this class, so every list read uses the first event passed in
     * the intent. AttendeeCount is the number posted with the answer; plus and minus taps only
     * move it up to 6 and down to 1, and 0 goes with a "no" answer.
     */
    int position = 0, AttendeeCount = 1;
    /**
     * IsAccepted is the text "true" or "false" posted as the IsAccepted parameter, with yes
     * selected to start. TITLE holds the displayed title with its first letter upper-cased and
     * becomes the calendar entry's title.
     */
    String IsAccepted = "true",TITLE="";
    /**
     * Set to true only after a successful attendance post; from then on the answer and count taps
     * do nothing and submit only shows "Already Submitted".
     */
    Boolean SUBMIT = false;
    /**
     * Filled from the intent's serializable extra, replacing the empty list created in onCreate.
     */
    ArrayList<Events> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events__details_skip_);

        // GET_EVENT, SEND_ATTENDANCE and the logout post read the two fields set here when they
        // build their request bodies.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        arrayList = new ArrayList<Events>();

        arrayList.clear();

        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        // The extra must hold an ArrayList of Events with at least one entry, since the reads
        // below index it at position.
        arrayList = (ArrayList<Events>) intent.getSerializableExtra("arrayList");

        txt_und = (TextView) findViewById(R.id.txt_und);
        txt_und1 = (TextView) findViewById(R.id.txt_und1);

        // The "" + prefix turns a null getter result into the text "null" rather than a null
        // reference.
        WEBSITE = "" + arrayList.get(position).getEventURL();
        EventImage = "" + arrayList.get(position).getEventImage();
        FileType = "" + arrayList.get(position).getFileType();
        if (!WEBSITE.equalsIgnoreCase("")) {
        }

        // Html.fromHtml parses the URL as HTML, so entities such as &amp; show decoded; the color
        // and underline spans then cover the whole text so it reads as a link.
        SpannableString content = new SpannableString(Html.fromHtml(WEBSITE));
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_und.setText(content);
        // The listener reads WEBSITE when tapped, so after GET_EVENT replaces it the tap opens the
        // server's URL.
        txt_und.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("TITLE", "Event Details");
                intent.putExtra("WEBSITE", "" + WEBSITE);
                startActivity(intent);

            }
        });

        // The second link has fixed text in the red color and opens the event's document.
        SpannableString content1 = new SpannableString(Html.fromHtml("View Event Details"));
        content1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_red)), 0, content1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        txt_und1.setText(content1);
        txt_und1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read from the list entry at tap time, not from the EventImage field
                // that GET_EVENT updates.
                String image=arrayList.get(position).getEventImage();

                Log.e("imageXX",""+"--"+image);
                // An empty path shows the "No Document Available" toast instead of opening a
                // viewer.
                if(!image.equalsIgnoreCase("")){
                    // The server path is joined straight onto the base URL, so a value like
                    // "a.pdf" becomes ".../a.pdf".
                    String  link = "https://scc.backend.example/" + image;

                    // EventsView receives the full link under the LINK key.
                    Intent intent = new Intent(getApplicationContext(), EventsView.class);
                    intent.putExtra("LINK", link);
                    startActivity(intent);
                }else {
                    AppController.getInstance().Toast("No Document Available");
                }
            }
        });

        // initial has to run after the list is loaded, because it reads the first entry.
        initial();

    }

    /**
     * Binds the views and registers this activity as the click listener for the tappable ones, so
     * their taps arrive in onClick. It fills every field from the first list entry, sets the
     * answer buttons and count from the saved state, and then requests fresh details when online.
     */
    private void initial() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        ln_Fundraiser = (LinearLayout) findViewById(R.id.ln_Fundraiser);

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

        // Only the first character is upper-cased, e.g. "gala night" becomes "Gala night"; a
        // one-character title is kept as is, so "x" stays "x", and an empty one leaves the text
        // view and TITLE unchanged.
        String title = arrayList.get(position).getTitle();
        if (!title.equalsIgnoreCase("")) {
            if (title.length() > 1) {
                String first = title.substring(0, 1).toUpperCase();
                String second = title.substring(1);
                TITLE=first + second;
                textViewName.setText(first + second);
            } else {
                TITLE=title;
                textViewName.setText(title);
            }

        }
        Log.e("summaryy", "--" + arrayList.get(position).getSummary());
        // An empty summary hides both the heading and the text.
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
        String loc = "" + arrayList.get(position).getLocation();
        location.setText(loc);

        // An EventDayLeft of "0" shows "Today" and hides the number; any other value, e.g. "3", is
        // shown beside "Days Left".
        String eventDayLeft = arrayList.get(position).getEventDayLeft();
        if (eventDayLeft.equalsIgnoreCase("0")) {
            dayleft.setText("Today");
            day_left.setVisibility(View.GONE);
            dayleft.setVisibility(View.VISIBLE);
        } else {
            dayleft.setText("Days Left");
            day_left.setText(eventDayLeft);
            dayleft.setVisibility(View.VISIBLE);
        }

        // isSubmited is built with "" +, so a null reads as "null" and takes the not-submitted
        // branch below.
        String attendeeCount = arrayList.get(position).getAttendeeCount();
        String isAttending = arrayList.get(position).getIsAttending();
        String isSubmited = "" + arrayList.get(position).getIsSubmited();
        Log.e("daxxxx", attendeeCount + "---" + isAttending + "---" + isSubmited);

        // A submitted event shows its saved answer: attending "true" highlights yes, any other
        // value highlights no. Only the label changes here; SUBMIT stays false, so the buttons
        // still respond.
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

        // A saved count other than "" or "0" becomes the starting count, e.g. "3" gives 3;
        // otherwise the count is 0 and the plus and minus views are made non-clickable.
        if (!attendeeCount.equalsIgnoreCase("") && !attendeeCount.equalsIgnoreCase("0")) {
                AttendeeCount = Integer.parseInt("" + attendeeCount);

            } else {
                add_attend.setClickable(false);
                sub_attend.setClickable(false);
                AttendeeCount = 0;
            }

        } else {
            // An event not yet submitted starts with yes selected and the default count of 1.
            IsAccepted = "true";
            yes_btn.setBackgroundColor(getResources().getColor(R.color.base_blue));
            yes_txt.setTextColor(getResources().getColor(R.color.white));
            no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
            no_txt.setTextColor(getResources().getColor(R.color.font_color));

        }

        count_attend.setText("" + AttendeeCount);

        // Offline, the refresh is skipped and the intent data stays on screen.
        if (AppController.getInstance().isOnline()) {
            GET_EVENT();

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the user id, session token and event id, and on a success reply whose EventId matches
     * ID redraws the screen from the EventDetail object. The count keeps the value set in initial,
     * and the answer only changes when the reply marks the event as neither attended nor
     * submitted.
     */
    private void GET_EVENT() {
        startProgressDialog();

        String url = "https://scc.backend.example/apis/1/user/geteventdetail";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String responce) {

                try {
                    JSONObject obj = new JSONObject(responce);

                    // A missing key reads as empty text, so a reply with neither key takes the
                    // failure branch.
                    String ReturnCode = obj.has("ReturnCode") ? obj.getString("ReturnCode") : "";
                    String ReturnMessage = obj.has("ReturnMessage") ? obj.getString("ReturnMessage") : "";

                    // A message containing "success" (case-sensitive) or a code of "1" counts as
                    // success.
                    if (ReturnMessage.contains("success") || ReturnCode.equalsIgnoreCase("1")) {
                        // A success reply without EventDetail only stops the progress dialog.
                        if(obj.has("EventDetail")){
                            JSONObject jsonObj = obj.getJSONObject("EventDetail");
                            if (jsonObj != null) {
                                Log.e("events_get_", "---" + jsonObj);

                                Log.e("events_get_obj_", "--" + jsonObj);

                                // getString throws JSONException for any missing key. The whole
                                // refresh is then dropped and the intent data stays on screen.
                                // Zip and AttendeeCount are only checked for presence.
                                String eventId = jsonObj.getString("EventId");
                                String title = jsonObj.getString("Title");
                                String eventAgenda = jsonObj.getString("EventAgenda");
                                String summaryText = jsonObj.getString("Summary");
                                String eventDate = jsonObj.getString("EventDate");
                                String event_time = jsonObj.getString("EventTime");
                                String eventDayLeft = jsonObj.getString("EventDayLeft");

                                String eventURL = jsonObj.getString("EventURL");
                                String eventImage = jsonObj.getString("EventImage");

                                String invitationType = jsonObj.getString("InvitationType");
                                String AddressLine1 = jsonObj.getString("AddressLine1");
                                String AddressLine2 = jsonObj.getString("AddressLine2");
                                String StateName = jsonObj.getString("StateName");
                                String CityName = jsonObj.getString("CityName");
                                jsonObj.getString("Zip");
                                String IsAttending = jsonObj.getString("IsAttending");
                                jsonObj.getString("AttendeeCount");
                                String IsSubmited = jsonObj.getString("IsSubmited");
                                String fundraiser = jsonObj.getString("Fundraiser");

                                // Each part is added only when it is neither empty nor the text
                                // "null", and every part after the first is joined with ", ". For
                                // example "A1", "", "C", "S" gives "A1, C, S".
                                String address = "";
                                if (!AddressLine1.equalsIgnoreCase("") && !AddressLine1.equalsIgnoreCase("null")) {
                                    address = AddressLine1;
                                }
                                if(!AddressLine2.equalsIgnoreCase("") && !AddressLine2.equalsIgnoreCase("null")){
                                    address = address + ", " + AddressLine2;
                                }
                                if (!CityName.equalsIgnoreCase("") && !CityName.equalsIgnoreCase("null")) {
                                    address = address + ", " + CityName;
                                }
                                if (!StateName.equalsIgnoreCase("") && !StateName.equalsIgnoreCase("null")) {
                                    address = address + ", " + StateName;
                                }

                                // A reply for a different event id leaves the screen as it is.
                                if (ID.equalsIgnoreCase(eventId)) {

                                    WEBSITE = eventURL;
                                    EventImage = eventImage;

                                    date.setText(" " + eventDate);
                                    time.setText(" " + event_time);

                                    if (!title.equalsIgnoreCase("")) {
                                        if (title.length() > 1) {
                                            String first = title.substring(0, 1).toUpperCase();
                                            String second = title.substring(1);
                                            TITLE=first + second;
                                            textViewName.setText(first + second);
                                        } else {
                                            TITLE=title;
                                            textViewName.setText(title);
                                        }

                                    }
                                    // This shows the local count, not a value from the reply.
                                    count_attend.setText(""+AttendeeCount);

                                    // An empty summary here leaves the state initial set, so a
                                    // summary shown from the intent stays visible.
                                    if (!summaryText.equalsIgnoreCase("")) {
                                        Log.e("summaryy", "--" + summaryText);
                                        summary_title.setVisibility(View.VISIBLE);
                                        summary.setVisibility(View.VISIBLE);
                                        summary.setText("" + summaryText);
                                    }


                                    // yes is re-selected only when the server reports neither
                                    // attending nor submitted; other combinations keep the buttons
                                    // as initial set them.
                                    if(IsAttending.equalsIgnoreCase("false") && IsSubmited.equalsIgnoreCase("false")){
                                        IsAccepted = "true";
                                        yes_btn.setBackgroundColor(getResources().getColor(R.color.base_blue));
                                        yes_txt.setTextColor(getResources().getColor(R.color.white));
                                        no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                        no_txt.setTextColor(getResources().getColor(R.color.font_color));
                                    }

                                    // A non-empty fundraiser text replaces the agenda text and
                                    // shows its section. An empty one hides the section and shows
                                    // the event's agenda.
                                    if (!fundraiser.equalsIgnoreCase("")) {
                                        ln_Fundraiser.setVisibility(View.VISIBLE);
                                        agenda.setText(" " + fundraiser);
                                    } else {
                                        ln_Fundraiser.setVisibility(View.GONE);
                                        agenda.setText(" " + eventAgenda);
                                    }

                                    date.setText(" " + eventDate);
                                    time.setText(" " + event_time);
                                    invite.setText(" " + invitationType);
                                    // The location now gets a "Location: " prefix and the built
                                    // address, replacing the intent's location text.
                                    location.setText("Location: " + address);

                                    if (eventDayLeft.equalsIgnoreCase("0")) {
                                        dayleft.setText("Today");
                                        day_left.setVisibility(View.GONE);
                                        dayleft.setVisibility(View.VISIBLE);
                                    } else {
                                        dayleft.setText("Days Left");
                                        day_left.setText(eventDayLeft);
                                        dayleft.setVisibility(View.VISIBLE);
                                    }

                                    if (!WEBSITE.equalsIgnoreCase("")) {
                                    }

                                    // The link is redrawn with the new URL, in the dark blue color
                                    // instead of the one used in onCreate.
                                    SpannableString content = new SpannableString(Html.fromHtml(WEBSITE));
                                    content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_blue)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    txt_und.setText(content);
                                }

                            }
                            // stopProgressDialog is called again after the try block, so every
                            // outcome, including a JSON error, ends with it.
                            stopProgressDialog();
                        }else {
                            stopProgressDialog();
                        }

                    } else {
                        stopProgressDialog();

                        // Session expiry is recognised by code "-5" or the message text; the toast
                        // and logout_app run one second later through the Handler.
                        if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                    logout_app();
                                }
                            }, 1000);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, and the screen keeps its current values.
                    e.printStackTrace();

                }
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only stops the dialog; the user sees no message.
                String errorMessage = error.getMessage();
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body; the "" + prefix turns a
                // null field into "null".
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("EventId", "" + ID);

                // Log the params without the session token
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("SessionToken");
                Log.e("evebtssss", "--" + logged);
                return params;
            }
        };

        // Volley's default initial timeout, retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the queue held by AppController; its listeners run when the reply
        // arrives, after GET_EVENT has returned.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Handles taps on the views registered in initial. Once SUBMIT is true the answer and count
     * branches do nothing and the submit branch only shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.add_calendar:

                // The first entry's date and time are joined with a space and must match the
                // pattern below: an abbreviated month, a two-digit day, a comma, the year, then a
                // 12-hour time with its AM/PM marker.
                String dateSt = "" + arrayList.get(position).getEventDate() + " " + arrayList.get(position).getEventTime();
                Log.e("date_time", "--" + dateSt);

                // The pattern uses the device's default locale, so month and AM/PM names must be
                // in that language to parse.
                SimpleDateFormat curFormater = new SimpleDateFormat("MMM dd, yyyy hh:mm a");

                // If parsing fails both times stay 0 and the calendar screen still opens with
                // those values.
                long beginTime = 0;
                long endTime = 0;
                try {
                     // Both times come from the same string; the end is moved one minute later
                     // when the extras are set.
                     beginTime = curFormater.parse(dateSt).getTime();
                     endTime = curFormater.parse(dateSt).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // ACTION_EDIT with the event item type opens the device calendar's new-event
                // screen, prefilled from these extras.
                Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
                calendarIntent.setType("vnd.android.cursor.item/event");
                calendarIntent.putExtra("beginTime", beginTime);
                calendarIntent.putExtra("allDay", false);
                // The FREQ=YEARLY rule makes the entry repeat every year.
                calendarIntent.putExtra("rrule", "FREQ=YEARLY");
                // Adding 60 * 1000 milliseconds makes the entry one minute long.
                calendarIntent.putExtra("endTime", endTime + 60 * 1000);
                calendarIntent.putExtra("title", ""+TITLE);
                startActivity(calendarIntent);
                break;

            case R.id.btn_submit:
                // Online and not yet submitted, the answer and count are posted; otherwise only a
                // toast is shown.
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
                if (!SUBMIT) {
                    // Tapping yes while no is selected re-selects yes, resets the count to 1,
                    // re-enables plus and minus and puts the label back to "Submit"; tapping it
                    // while yes is already selected does nothing.
                    if (IsAccepted.equalsIgnoreCase("false")) {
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
                }
                break;
            case R.id.no_btn:
                if (!SUBMIT) {
                    // Tapping no sets the count to 0 and makes plus and minus non-clickable, so a
                    // post then sends IsAccepted "false" with AttendeeCount 0.
                    if (IsAccepted.equalsIgnoreCase("true")) {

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
                }

                break;
            case R.id.add_attend:
                if (!SUBMIT) {
                    btn_submit.setText("Submit");
                    // Plus stops at 6: from 5 a tap gives 6, and from 6 nothing changes. The label
                    // goes back to "Submit" even when the count does not change.
                    if (AttendeeCount < 6) {
                        AttendeeCount = AttendeeCount + 1;
                        count_attend.setText("" + AttendeeCount);
                    }
                }
                break;
            case R.id.sub_attend:
                if (!SUBMIT) {
                    btn_submit.setText("Submit");
                    // Minus stops at 1, so these taps never bring a "yes" answer below one
                    // attendee.
                    if (AttendeeCount > 1) {
                        AttendeeCount = AttendeeCount - 1;
                        count_attend.setText("" + AttendeeCount);
                    }
                }
                break;
        }
    }

    /**
     * Posts the current answer and count; on success it locks the screen through SUBMIT and opens
     * CustomDialogSubmit.
     */
    private void SEND_ATTENDANCE() {
        startProgressDialog();

        String url = "https://scc.backend.example/apis/1/user/eventattendeeinsert";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String responce) {
                Log.e("Attending_response", responce.toString());

                // The dialog is stopped before parsing and again after the try block.
                stopProgressDialog();
                try {
                    JSONObject obj = new JSONObject(responce);

                    String ReturnCode = obj.has("ReturnCode") ? obj.getString("ReturnCode") : "";
                    String ReturnMessage = obj.has("ReturnMessage") ? obj.getString("ReturnMessage") : "";

                    // A code of "1" or a message containing "success" counts as success; any other
                    // reply besides session expiry leaves SUBMIT false, so the user can submit
                    // again.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success")) {
                        btn_submit.setText("Submitted");
                        SUBMIT = true;

                        CustomDialogSubmit cdd = new CustomDialogSubmit(Events_DetailsSkip_Activity.this);
                        cdd.show();

                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        new Handler().postDelayed(new Runnable() {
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
                String errorMessage = error.getMessage();
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("EventId", "" + ID);
                // IsAccepted and AttendeeCount are read when Volley builds the body, so they carry
                // their values at send time.
                params.put("IsAccepted", "" + IsAccepted);
                params.put("AttendeeCount", "" + AttendeeCount);

                // Log the params without the session token
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("SessionToken");
                Log.e("Attending_parms", "  " + logged);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shown after a successful attendance post. Its yes view dismisses it and, when online, posts
     * to the logout endpoint; its no view only dismisses it. As an inner class it reads the
     * activity's session fields and calls the activity's dialog and logout methods.
     */
    class CustomDialogSubmit extends Dialog {

        public Activity activity;
        public Dialog dialog;
        public TextView yes, no;

        public CustomDialogSubmit(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, which is why the title bar is
            // removed first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_submit);

            yes = (TextView) findViewById(R.id.btn_yes);
            no = (TextView) findViewById(R.id.btn_no);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pressed background is set just before dismiss, so it only shows while
                    // the dialog closes.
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
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));
                    dismiss();
                }
            });

        }


        /**
         * Posts the session token and user id to the logout endpoint, with the same retry policy
         * as the other requests.
         */
        private void LOGOUT_ACCOUNT_SERVER() {

            String url = "https://scc.backend.example/apis/1/user/logout";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String responce) {
                    Log.e("Logout_responce", responce.toString());
                    try {
                        JSONObject obj = new JSONObject(responce);

                        String ReturnCode = obj.has("ReturnCode") ? obj.getString("ReturnCode") : "";
                        String ReturnMessage = obj.has("ReturnMessage") ? obj.getString("ReturnMessage") : "";

                        // Only a code of "1" counts here; the server's message is shown as a toast
                        // and logout_app runs one second later. Any other reply only reaches
                        // stopProgressDialog.
                        if (ReturnCode.equalsIgnoreCase("1")) {

                            AppController.getInstance().Toast(""+ReturnMessage);

                            new Handler().postDelayed(new Runnable() {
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
                    // The body holds only the session token and user id, with no event id.
                    params.put("SessionToken", "" + EncryptedSessionToken);
                    params.put("FollowerId", "" + EncryptedUserId);


                    return params;
                }
            };

            strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq);
        }
    }
}
