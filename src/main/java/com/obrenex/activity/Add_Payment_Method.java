/*
 * Lets a signed-in user enter a payment card plus billing details and posts them as form fields to
 * the backend. onCreate loads profile values from Shaved_shared_preferences, then initilize binds
 * the views and prefills the form. It then calls set_data, which fills the country and state
 * pickers. It uses the DateSet store when that store has country ids; otherwise it uses the
 * common-data endpoint, whose reply also rebuilds the store. Each picker is a text field whose tap
 * opens a MaterialSpinner1 through performClick, and the adapters' row clicks write the chosen
 * name and id into shared activity fields (Country, CountryId, State, StateId). ADD_CARD validates
 * those fields, and ADD_CARD_SERVER sends them, opening PaymentList and finishing this screen on a
 * success code.
 */
package com.obrenex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.MaterialSpinner1;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.database.DateSet;
import com.obrenex.payment_list.PaymentList;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity keeping all form state in plain fields: the profile values read in onCreate, the values
 * the picker rows write, and the card values ADD_CARD copies out of the card widget.
 * ADD_CARD_SERVER reads them all when its request is built.
 */
public class Add_Payment_Method extends BaseActivity {
    ImageView menu_back;
    CardInputWidget mCardInputWidget;
    TextView add_card;

    Shaved_shared_preferences shaved_shared_preferences;
    DateSet dateSet;

    /**
     * Profile and address values start empty and are replaced in onCreate from
     * Shaved_shared_preferences. ADD_CARD later overwrites the editable ones with the form's
     * current text. Email has no initialiser, so it is null until onCreate assigns it.
     */
    String FirstName = "";
    String MI = "";
    String LastName = "";
    String MobileNumber = "";
    String Email;
    String CountryId = "";
    String Country = "";
    String State = "";
    String StateId = "";
    String CityName = "";
    String AddressLine1 = "";
    String AddressLine2 = "";
    String Zipcode = "";

    /**
     * Values loaded from preferences; of these, only EncryptedSessionToken and EncryptedFollowerId
     * go into the request, as SessionToken and FollowerId.
     */
    String EncryptedSessionToken = "";
    String EncryptedFollowerId = "";
    String IsSkip = "";
    String ISDCode = "";
    String IsEmailVerified = "";
    String Month = "";
    String Year = "";
    String CustomerProfileId = "";
    String CustomerPaymentProfileId = "";
    String Latitude = "";
    String Longitude = "";
    String PROFILE = "";

    String RefId = "";
    String PaymentMethodId = "";
    String CardNumber = "";
    String CardType = "";
    String ResultCode = "";
    String MessageCode = "";
    String MessageText = "";

    /**
     * Filled from the card widget in ADD_CARD. The two ints stay 0 until a valid card has been
     * read once.
     */
    String CardSecurity = "";
    String CardHolderName = "";
    int ExpiryMonth = 0;
    int ExpiryYear = 0;

    /**
     * Minimum gap in milliseconds between two picker taps that open a spinner.
     */
    long TAP_DELAY = 1000;
    /**
     * Shared by all four picker fields, so the gap applies across them and not per field.
     */
    private long lastTappedTimeInMillis = 0;

    MaterialSpinner1 sp_dob;
    TextView ed_month_list, ed_day_list;
    EditText card_number, card_name, ed_country_list, ed_state_list, ed_email, ed_add1, ed_add2, ed_city, ed_zip;
    MaterialSpinner1 sp_country_list, sp_state_list, sp_month_list, sp_year_list;
    boolean IsEditable;
    String TAG = "Add_Payment_Method";

    /**
     * counry_list and counry_listID are parallel: the country adapter uses a row's position as an
     * index into counry_listID, so both must gain entries in the same order. arrayList_state and
     * arrayList_stateId pair the same way for the state adapter.
     */
    ArrayList<String> month_list;
    ArrayList<String> year_list;
    ArrayList<String> counry_list;
    ArrayList<String> counry_listID;
    ArrayList<String> arrayList_stateId;
    ArrayList<String> arrayList_state;
    int year = 2019;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__payment__method);

        // Profile values must be loaded before initilize. It prefills the form from them, and
        // set_data matches CountryId and StateId against the stored lists.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        dateSet = new DateSet(getApplicationContext());
        PROFILE = shaved_shared_preferences.get_Profile();
        FirstName = shaved_shared_preferences.get_FirstName();
        MI = shaved_shared_preferences.get_MName();
        LastName = shaved_shared_preferences.get_LastName();
        MobileNumber = shaved_shared_preferences.get_MobileNumber();
        Email = shaved_shared_preferences.get_Email();
        CountryId = shaved_shared_preferences.get_CountryId();
        StateId = shaved_shared_preferences.get_StateId();
        CityName = shaved_shared_preferences.get_CityName();
        AddressLine1 = shaved_shared_preferences.get_AddressLine1();
        AddressLine2 = shaved_shared_preferences.get_AddressLine2();
        Zipcode = shaved_shared_preferences.get_Zipcode();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId = shaved_shared_preferences.get_EncryptedUserId();
        IsSkip = shaved_shared_preferences.get_IsSkip();
        ISDCode = shaved_shared_preferences.get_ISDCode();
        IsEmailVerified = shaved_shared_preferences.get_IsEmailVerified();
        Log.e("xxxMobileNumber", "==" + MobileNumber);
        Log.e("xxxPROFILE", "==" + PROFILE);

        Latitude = shaved_shared_preferences.get_Latitude();
        Longitude = shaved_shared_preferences.get_Longitude();


        initilize();
    }

    /**
     * Binds every view and click target and installs the card number watcher. It then prefills the
     * form from the loaded profile and creates the picker lists before set_data, which appends to
     * them.
     */
    private void initilize() {

        mCardInputWidget = findViewById(R.id.card_input_widget);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        add_card = findViewById(R.id.add_card);
        add_card.setOnClickListener(this);
        card_name = findViewById(R.id.card_name);
        card_number = findViewById(R.id.card_number);
        ed_email = findViewById(R.id.ed_email);
        ed_add1 = findViewById(R.id.ed_add1);
        ed_add2 = findViewById(R.id.ed_add2);
        ed_city = findViewById(R.id.ed_city);
        ed_zip = findViewById(R.id.ed_zip);
        ed_country_list = findViewById(R.id.ed_country_list);
        ed_country_list.setOnClickListener(this);
        ed_state_list = findViewById(R.id.ed_state_list);
        ed_state_list.setOnClickListener(this);
        ed_month_list = findViewById(R.id.ed_month_list);
        ed_day_list = findViewById(R.id.ed_day_list);
        sp_country_list = findViewById(R.id.sp_country_list);
        sp_state_list = findViewById(R.id.sp_state_list);
        sp_month_list = findViewById(R.id.sp_month_list);
        sp_year_list = findViewById(R.id.sp_year_list);
        // The watcher is installed before any text is set, so it also sees the prefilled values
        // below.
        validation();

        // The holder name starts as the profile first name; ADD_CARD reads this same field for
        // both CardHolderName and FirstName.
        card_name.setText(FirstName);
        ed_email.setText(Email);
        ed_add1.setText(AddressLine1);
        ed_add2.setText(AddressLine2);
        ed_city.setText(CityName);
        ed_zip.setText(Zipcode);


        // Both the day and month fields are routed to onClick, where each opens its spinner.
        ed_day_list.setOnClickListener(this);
        ed_month_list.setOnClickListener(this);

        // The lists must exist before set_data runs, since both the stored-data path and the fetch
        // callback add to them.
        counry_listID = new ArrayList<>();
        counry_list = new ArrayList<>();
        arrayList_stateId = new ArrayList<>();
        arrayList_state = new ArrayList<>();
        month_list = new ArrayList<>();
        year_list = new ArrayList<>();

        counry_listID.clear();
        counry_list.clear();
        arrayList_stateId.clear();
        arrayList_state.clear();
        month_list.clear();
        year_list.clear();

        set_data();
    }

    private void validation() {
        // A numeric input type gives a number keypad for the card number field.
        card_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Strips any spaces typed or pasted into the card number
        card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Example: text 4242 4242 becomes 42424242 and an error hint is shown. setText
                // fires this callback again, but the new text has no space, so the branch does not
                // run a second time.
                String targettxt_str = charSequence.toString();
                if (targettxt_str.length() > 0 && targettxt_str.contains(" ")) {
                    card_number.setError("Space not allowed");
                    targettxt_str = targettxt_str.replace(" ", "");
                    card_number.setText(targettxt_str);
                    // After setText, the cursor is placed after the last character so further
                    // typing continues at the end.
                    card_number.setSelection(card_number.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Uses the stored rows when at least one country id exists; otherwise it fetches when online
     * or shows an offline toast. With stored rows, it needs the code, id and name lists all
     * non-empty before it fills the pickers.
     */
    private void set_data() {

        if (dateSet.COUNTRYID().size() == 0) {

            if (AppController.getInstance().isOnline()) {

                FETCH_COMMON_DATA();
            } else {
                Toast.makeText(getApplicationContext(), "" + "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        } else {
            ArrayList<String> code = new ArrayList<>();
            code.clear();
            ArrayList<String> countryId = new ArrayList<>();
            countryId.clear();
            ArrayList<String> country = new ArrayList<>();
            country.clear();
            ArrayList<String> stateId = new ArrayList<>();
            stateId.clear();
            ArrayList<String> state = new ArrayList<>();
            state.clear();

            // The lists returned by DateSet replace the empty ones created above.
            code = dateSet.CODE();
            countryId = dateSet.COUNTRYID();
            country = dateSet.COUNTRY();
            stateId = dateSet.STATEID();
            state = dateSet.STATE();

            if (code.size() > 0 && countryId.size() > 0 && country.size() > 0) {

                // Names and ids are deduplicated because insertRecord in the fetch path stores one
                // row per state, repeating each country's values. For example, a country with
                // three states is stored three times but listed once.
                for (String name : country) {
                    if (!counry_list.contains(name)) {
                        counry_list.add(name);
                    }
                }

                for (String name : countryId) {
                    if (!counry_listID.contains(name)) {
                        counry_listID.add(name);

                        // Matching ignores case. indexOf finds the first row holding this id, and
                        // the name is read from the same index of country, so the stored lists
                        // must be row-aligned.
                        if(CountryId.equalsIgnoreCase(name))
                        {
                            Country = country.get(countryId.indexOf(name));
                            ed_country_list.setText("" + Country);
                        }
                    }
                }

                // Passing id 1 turns on the adapter's row click handling, which records the
                // choice.
                sp_country_list.setAdapter(new CustomSpinnerCountryListAdapter(getApplicationContext(), 1, R.layout.list_item_textview, counry_list));


                /*Display the state name*/
                for (String name : stateId) {
                    if(StateId.equalsIgnoreCase(name))
                    {
                        State =state.get(stateId.indexOf(name));
                        ed_state_list.setText(""+  State);

                        Log.e("set_data_value", "--" + StateId);
                        Log.e("set_data_value", "--" + State);

                    }
                }


                // Loads the saved country's states so the state picker has rows without the user
                // picking the country again.
                if(!CountryId.equalsIgnoreCase("")){
                    set_state_(CountryId,State);
                }




            } else {
                // Ids present while the code or name list is empty is treated as a store to
                // rebuild: delall runs and the data is fetched again.
                dateSet.delall();
                if (AppController.getInstance().isOnline()) {
                    FETCH_COMMON_DATA();
                } else {
                    Toast.makeText(getApplicationContext(), "" + "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Fills the state picker for COUNTRY_ID while keeping the saved choice; unlike set_state, it
     * leaves StateId and State untouched. The saved name is written again 500 ms later through a
     * Handler on the main thread, replacing whatever the field shows at that time.
     */
    private void set_state_(String COUNTRY_ID,final  String STATE) {
        arrayList_state.clear();
        arrayList_stateId.clear();

        // Both lists are read for the same country, so index i of arrayList_state pairs with index
        // i of arrayList_stateId; the state adapter's row clicks depend on that.
        arrayList_state = dateSet.getState(COUNTRY_ID);
        arrayList_stateId = dateSet.getStateId_(COUNTRY_ID);

        sp_state_list.setAdapter(new CustomSpinnerStateListAdapter(getApplicationContext(), 1, R.layout.list_item_textview, arrayList_state));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.e("set_data_value_n", "--" + STATE);

                ed_state_list.setText("" + STATE);
            }
        }, 500);

    }

    /**
     * Downloads every country with its states, shows the names for the saved ids, fills the
     * country picker and rebuilds the local store with one insertRecord per state. The progress
     * dialog opened here is stopped in both the response and error callbacks.
     */
    private void FETCH_COMMON_DATA() {
        startProgressDialog();
        String url = "https://backend.example/apis/1/user//getcommondata";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String ReturnCode = "", ReturnMsg = "";
                        ReturnMsg = response;
                        Log.e("asm_common" + TAG + "-" + "Response", response.toString());

                        JSONObject jresponse;
                        try {
                            jresponse = new JSONObject(ReturnMsg);
                            if (jresponse.has("ReturnCode")) {
                                ReturnCode = jresponse.getString("ReturnCode");
                            } else {
                                ReturnCode = "";
                            }

                            if (jresponse.has("ReturnMessage")) {
                                ReturnMsg = jresponse.getString("ReturnMessage");
                            } else {
                                ReturnMsg = "";
                            }

                            // Only ReturnCode 1 counts as success. Any other value, including a
                            // missing key read as empty, shows ReturnMessage as a toast and leaves
                            // the store unchanged.
                            if (ReturnCode.equalsIgnoreCase("1")) {
                                if (jresponse.has("Countries")) {
                                    // delall runs only after a successful reply that has
                                    // Countries, so a failed call keeps the existing rows.
                                    dateSet.delall();
                                    JSONArray jArray = jresponse.getJSONArray("Countries");
                                    if (jArray != null) {

                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jsonObject_item = jArray.getJSONObject(i);
                                            String CountryName = jsonObject_item.getString("CountryName");
                                            String ISDCode = jsonObject_item.getString("ISDCode");
                                            String CountryId = jsonObject_item.getString("CountryId");

                                            // The outer class is named explicitly because the
                                            // local CountryId shadows the field; the same applies
                                            // to StateId below.
                                            if(Add_Payment_Method.this.CountryId.equalsIgnoreCase(CountryId)){
                                                ed_country_list.setText(""+CountryName);
                                                Country=CountryName;
                                            }

                                            // Ids and names are appended together, keeping
                                            // counry_listID aligned with the adapter positions
                                            // used by row clicks.
                                            counry_listID.add(CountryId);
                                            counry_list.add(CountryName);

                                           // A new adapter is set after each country, so the
                                           // picker always lists the countries parsed so far.
                                           sp_country_list.setAdapter(new CustomSpinnerCountryListAdapter(getApplicationContext(), 1, R.layout.list_item_textview, counry_list));
                                            // getJSONArray throws JSONException when States is
                                            // missing, which ends the whole loop in the catch.
                                            // Countries parsed before that stay in the lists and
                                            // in the store.
                                            JSONArray jArray_state = jsonObject_item.getJSONArray("States");

                                            if (jArray_state != null) {

                                                for (int j = 0; j < jArray_state.length(); j++) {

                                                    JSONObject jsonObject_state_item = jArray_state.getJSONObject(j);
                                                    String StateName = jsonObject_state_item.getString("StateName");
                                                    String StateId = jsonObject_state_item.getString("StateId");

                                                    if(Add_Payment_Method.this.StateId.equalsIgnoreCase(StateId)){
                                                        ed_state_list.setText(""+StateName);
                                                        State=StateName;
                                                    }

                                                    // One row per state, each repeating its country's
                                                    // id, name and ISD code. A country with an empty
                                                    // States array gets no row and is therefore absent
                                                    // when the pickers are next filled from the store.
                                                    dateSet.insertRecord("" + CountryId, CountryName, StateId, StateName, ISDCode);

                                                    Log.e("asm" + TAG, "CountryName " + CountryName + "--" + "StateName " + StateName);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "" + ReturnMsg, Toast.LENGTH_LONG).show();
                            }
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volley_error) {
                        // A network or HTTP failure only closes the dialog, with no message,
                        // leaving the pickers as they were.
                        stopProgressDialog();
                    }
                }) {

            // Volley sends getParams only as a body for POST or PUT requests, so this empty map
            // adds nothing to the GET.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        // Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Runs after the user picks a country. It clears the previous state name and id, then loads
     * that country's states, so a state from another country cannot stay selected.
     */
    private void set_state(String value) {
        StateId = "";
        ed_state_list.setText("");
        State = "";
        arrayList_state.clear();
        arrayList_stateId.clear();

        arrayList_state = dateSet.getState(value);
        arrayList_stateId = dateSet.getStateId_(value);

        sp_state_list.setAdapter(new CustomSpinnerStateListAdapter(getApplicationContext(), 1, R.layout.list_item_textview, arrayList_state));
    }


    /**
     * The picker fields do not open lists themselves; each tap opens its spinner through
     * performClick, posted 5 ms later on the main thread. Shared debounce example: a tap at 5000
     * ms opens; a tap at 5600 ms on any picker is ignored, since 600 is not above 1000; a tap at
     * 6100 ms opens.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.add_card:
                ADD_CARD();
                break;
            // ed_day_list opens sp_year_list, whereas ed_month_list below opens sp_month_list.
            case R.id.ed_day_list:
                IsEditable = true;
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sp_year_list.performClick();
                        }
                    }, 5);
                }
                break;
            case R.id.ed_month_list:
                IsEditable = true;

                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sp_month_list.performClick();
                        }
                    }, 5);
                }
                break;

            case R.id.ed_country_list:
                IsEditable = true;
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sp_country_list.performClick();
                        }
                    }, 5);

                }
                break;
            case R.id.ed_state_list:
                IsEditable = true;
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The country check runs when the posted task fires and reads
                            // CountryId at that moment. With no country picked, the state list is
                            // not opened.
                            if (CountryId.equalsIgnoreCase("")) {
                                Toast.makeText(getApplicationContext(), "Select Country First", Toast.LENGTH_LONG).show();
                            } else {
                                sp_state_list.performClick();
                            }
                        }
                    }, 5);
                }
                break;

        }
    }

    /**
     * Reads the card from the widget and copies the form into fields. It checks them and, when
     * every check passes and the device is online, calls ADD_CARD_SERVER.
     */
    private void ADD_CARD() {
        boolean is_error = false;

        CardHolderName = card_name.getText().toString();
        Card card = mCardInputWidget.getCard(); // card will be null if all card fields are not valid.
        // An invalid card sets is_error but does not stop the form checks below, so a field error
        // can appear together with this toast.
        if (card == null) {
            Toast.makeText(getApplicationContext(), "" + getString(R.string.invalid_card), Toast.LENGTH_SHORT).show();
            is_error = true;
        } else {
            CardNumber = card.getNumber();
            CardSecurity = card.getCVC();
            ExpiryYear = card.getExpYear();
            ExpiryMonth = card.getExpMonth();
            CardType = card.getType();
        }

        // FirstName and CardHolderName both come from card_name. The remaining fields are trimmed,
        // so text made only of spaces counts as empty for them.
        FirstName = card_name.getText().toString();
        Email = ed_email.getText().toString().trim();
        AddressLine1 = ed_add1.getText().toString().trim();
        AddressLine2 = ed_add2.getText().toString().trim();
        CityName = ed_city.getText().toString().trim();
        Zipcode = ed_zip.getText().toString().trim();

        if (CardHolderName.equalsIgnoreCase("")) {
            card_name.setError(getString(R.string.cardholder));
            is_error = true;

        } else if (Email.equalsIgnoreCase("")) {
            ed_email.setError(getString(R.string.email));
            is_error = true;

        } else if (!Email.matches(emailPattern)) {
            ed_email.setError(getString(R.string.invalid_email));
            is_error = true;

        } else if (CountryId.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "" + getString(R.string.select_country), Toast.LENGTH_SHORT).show();
            is_error = true;

        } else if (AddressLine1.equalsIgnoreCase("")) {
            ed_add1.setError(getString(R.string.address));
            is_error = true;

        } else if (CityName.equalsIgnoreCase("")) {
            ed_city.setError(getString(R.string.city));
            is_error = true;

        } else if (Zipcode.equalsIgnoreCase("")) {
            ed_zip.setError(getString(R.string.zip));
            is_error = true;
        }

        if (!is_error) {

            // Without a mobile number, the ISD code is cleared as well.
            if (MobileNumber.equalsIgnoreCase("")) {
                ISDCode = "";
            }


            Log.e("asm" + TAG, "-" + "FirstName" + "-" + FirstName);
            Log.e("asm" + TAG, "-" + "MI" + "-" + MI);
            Log.e("asm" + TAG, "-" + "LastName" + "-" + LastName);
            Log.e("asm" + TAG, "-" + "Email" + "-" + Email);
            Log.e("asm" + TAG, "-" + "MobileNumber" + "-" + MobileNumber);

            Log.e("asm" + TAG, "-" + "ExpiryYear" + "-" + ExpiryYear);
            Log.e("asm" + TAG, "-" + "ExpiryMonth" + "-" + ExpiryMonth);
            Log.e("asm" + TAG, "-" + "CardType" + "-" + CardType);

            Log.e("asm" + TAG, "---" + CountryId);
            Log.e("asm" + TAG, "---" + Country);
            Log.e("asm" + TAG, "---" + StateId);
            Log.e("asm" + TAG, "---" + State);
            Log.e("asm" + TAG, "---" + CityName);
            Log.e("asm" + TAG, "---" + AddressLine1);
            Log.e("asm" + TAG, "---" + AddressLine2);
            Log.e("asm" + TAG, "---" + Zipcode);


            Log.e("asm" + TAG, "-" + "EncryptedFollowerId" + "-" + EncryptedFollowerId);
            Log.e("asm" + TAG, "-" + "IsSkip" + "-" + IsSkip);
            Log.e("asm" + TAG, "-" + "ISDCode" + "-" + ISDCode);
            Log.e("asm" + TAG, "-" + "IsEmailVerified" + "-" + IsEmailVerified);

            Log.e("asm" + TAG, "-" + "AddressId" + "-" + CustomerProfileId);
            Log.e("asm" + TAG, "-" + "Latitude" + "-" + Latitude);
            Log.e("asm" + TAG, "-" + "Longitude" + "-" + Longitude);


            try {
                JSONObject params_ = new JSONObject();
                params_.put("CustomerProfileId", "" + CustomerProfileId);
                params_.put("CustomerPaymentProfileId", "" + CustomerPaymentProfileId);
                params_.put("SessionToken", "" + EncryptedSessionToken);
                params_.put("FollowerId", "" + EncryptedFollowerId);
                params_.put("RefId", "" + RefId);
                params_.put("PaymentMethodId", "" + PaymentMethodId);
                params_.put("CardNumber", "" + CardNumber);
                params_.put("CardType", "" + CardType);
                params_.put("ResultCode", "" + ResultCode);
                params_.put("MessageCode", "" + MessageCode);
                params_.put("MessageText", "" + MessageText);
                params_.put("ExpiryMonth", "" + ExpiryMonth);
                params_.put("ExpiryYear", "" + ExpiryYear);
                params_.put("Email", "" + Email);
                params_.put("CardSecurity", "" + CardSecurity);
                params_.put("CardHolderName", "" + CardHolderName);
                params_.put("FirstName", "" + FirstName);
                params_.put("LastName", "" + LastName);
                params_.put("Email", "" + Email);
                params_.put("Mobile", "" + MobileNumber);
                params_.put("CountryId", "" + CountryId);
                params_.put("Country", "" + Country);
                params_.put("StateId", "" + StateId);
                params_.put("State", "" + State);
                params_.put("City", "" + CityName);
                params_.put("Address1", "" + AddressLine1);
                params_.put("Address2", "" + AddressLine2);
                params_.put("Zipcode", "" + Zipcode);

            } catch (Exception e) {
                e.getMessage();
            }

            // When offline, only a toast is shown; the values read above stay in the fields for
            // the next tap.
            if (AppController.getInstance().isOnline()) {
                ADD_CARD_SERVER();
            } else {
                Toast.makeText(getApplicationContext(), "" + "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the card and billing values as form fields. On ReturnCode 1 it opens PaymentList and
     * finishes this screen; any other code shows ReturnMessage and keeps the form for another try.
     */
    private void ADD_CARD_SERVER() {
        startProgressDialog();

        String urlRoute = "https://backend.example/apis/1/user/paymentmethodinsert";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlRoute,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String ReturnCode = "", ReturnMsg = "";
                        ReturnMsg = response;
                        Log.e("add_payment_response", response.toString());

                        JSONObject jresponse;
                        try {
                            jresponse = new JSONObject(ReturnMsg);
                            if (jresponse.has("ReturnCode")) {
                                ReturnCode = jresponse.getString("ReturnCode");
                            } else {
                                ReturnCode = "";
                            }

                            if (jresponse.has("ReturnMessage")) {
                                ReturnMsg = jresponse.getString("ReturnMessage");
                            } else {
                                ReturnMsg = "";
                            }

                            // Only ReturnCode 1 is success; a missing key is read as an empty code
                            // and falls into the else branch.
                            if (ReturnCode.equalsIgnoreCase("1")) {
                                stopProgressDialog();

                                // This activity is finished after PaymentList starts, so going
                                // back from the list does not return to the filled-in form.
                                Intent intent = new Intent(getApplicationContext(), PaymentList.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                finish();

                                Toast.makeText(getApplicationContext(), "" + ReturnMsg, Toast.LENGTH_LONG).show();

                            } else {
                                stopProgressDialog();
                                Toast.makeText(getApplicationContext(), "" + ReturnMsg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    // Any network or HTTP error only closes the dialog; no message is shown, and
                    // the user can tap add again.
                    @Override
                    public void onErrorResponse(VolleyError volley_error) {
                        stopProgressDialog();
                    }
                }) {

            // Volley calls this when it encodes the POST body, so the map holds the field values
            // current at that moment, not those at enqueue time. Numbers are turned into text
            // directly; for example, ExpiryMonth 7 is sent as 7, not 07.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("CustomerProfileId", "" + CustomerProfileId);
                params.put("CustomerPaymentProfileId", "" + CustomerPaymentProfileId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("FollowerId", "" + EncryptedFollowerId);
                params.put("RefId", "" + RefId);
                params.put("PaymentMethodId", "" + PaymentMethodId);
                params.put("CardNumber", "" + CardNumber);
                params.put("CardType", "" + CardType);
                params.put("ResultCode", "" + ResultCode);
                params.put("MessageCode", "" + MessageCode);
                params.put("MessageText", "" + MessageText);
                params.put("ExpiryMonth", "" + ExpiryMonth);
                params.put("ExpiryYear", "" + ExpiryYear);
                params.put("Email", "" + Email);
                params.put("CardSecurity", "" + CardSecurity);
                params.put("CardHolderName", "" + CardHolderName);
                params.put("FirstName", "" + FirstName);
                params.put("LastName", "" + LastName);
                params.put("Email", "" + Email);
                params.put("Mobile", "" + MobileNumber);
                params.put("CountryId", "" + CountryId);
                params.put("Country", "" + Country);
                params.put("StateId", "" + StateId);
                params.put("State", "" + State);
                params.put("City", "" + CityName);
                params.put("Address1", "" + AddressLine1);
                params.put("Address2", "" + AddressLine2);
                params.put("Zipcode", "" + Zipcode);

                return params;
            }

        };

        // Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes straight onto the shared queue returned by AppController.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(stringRequest);
    }


    /**
     * Adapter whose rows write the picked value into ed_day_list and Year, then close
     * sp_year_list. It inflates the spinner_text layout, unlike the country and state adapters.
     */
    public class CustomSpinnerDayListAdapter extends ArrayAdapter<String> {
        Context _context;
        ArrayList<String> _objects;
        int _id;

        /**
         * id is kept as _id, and row clicks act only when it is 1. textViewResourceId is passed to
         * ArrayAdapter.
         */
        public CustomSpinnerDayListAdapter(Context context, int id, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            this._context = context;
            this._objects = objects;
            this._id = id;
        }

        /**
         * The closed spinner and its dropdown are built by the same method, so the selected view
         * looks like a row.
         */
        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * A new view is inflated on every call and convertView is not reused. Each row gets its
         * own click listener, which captures that row's position.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(_context);
            View view = layoutInflater.inflate(R.layout.spinner_text, parent, false);
            TextView textView = view.findViewById(R.id.tv_id);
            textView.setText(_objects.get(position));

            // The choice is recorded by this row listener, which is why the dropdown is then
            // closed by hand.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_id == 1) {
                        ed_day_list.setText(_objects.get(position));

                        Year = _objects.get(position);
                        try {
                            Log.e("YEAR", "--" + Year);

                            // Closes the spinner's dropdown through its hidden onDetachedFromWindow
                            Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                            m.setAccessible(true);
                            m.invoke(sp_year_list);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Same pattern as the day adapter, writing the picked value into ed_month_list and Month and
     * closing sp_month_list.
     */
    public class CustomSpinnerMonthListAdapter extends ArrayAdapter<String> {
        Context _context;
        ArrayList<String> _objects;
        int _id;

        public CustomSpinnerMonthListAdapter(Context context, int id, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            this._context = context;
            this._objects = objects;
            this._id = id;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(_context);
            View view = layoutInflater.inflate(R.layout.spinner_text, parent, false);
            TextView textView = view.findViewById(R.id.tv_id);
            textView.setText(_objects.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (_id == 1) {
                        ed_month_list.setText(_objects.get(position));
                        Month = _objects.get(position);
                        try {
                            Log.e("MONTH_sett", "--" + Month);

                            // Same reflective close as the other pickers; a failure is only
                            // printed, so the list may stay open.
                            Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                            m.setAccessible(true);
                            m.invoke(sp_month_list);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            return view;
        }
    }

    /**
     * Country rows write the name into ed_country_list and Country, take the matching id from
     * counry_listID, close the dropdown and reload the states.
     */
    public class CustomSpinnerCountryListAdapter extends ArrayAdapter<String> {
        Context _context;
        ArrayList<String> _objects;
        int _id;

        public CustomSpinnerCountryListAdapter(Context context, int id, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            this._context = context;
            this._objects = objects;
            this._id = id;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(_context);
            View view = layoutInflater.inflate(R.layout.list_item_textview, parent, false);
            TextView textView = view.findViewById(R.id.tv_id);
            textView.setText(_objects.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (_id == 1) {
                        ed_country_list.setText(_objects.get(position));
                        Country = _objects.get(position);
                        // position indexes counry_listID. For example, the third name in
                        // counry_list pairs with the third id, because both lists were filled in
                        // the same order.
                        CountryId = counry_listID.get(position);

                        try {
                            Log.e("COUNTRYID", "--" + CountryId);
                            Log.e("COUNTRY", "--" + Country);

                            Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                            m.setAccessible(true);
                            m.invoke(sp_country_list);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after the close attempt and clears any earlier state choice, so a
                        // new country always needs a new state.
                        set_state(CountryId);

                    }
                }
            });
            return view;
        }
    }

    /**
     * State rows write the name into ed_state_list and State, close the dropdown, then set StateId
     * from the paired id list.
     */
    public class CustomSpinnerStateListAdapter extends ArrayAdapter<String> {
        android.content.Context _context;
        ArrayList<String> _objects;
        int _id;

        public CustomSpinnerStateListAdapter(Context context, int id, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            this._context = context;
            this._objects = objects;
            this._id = id;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(_context);
            View view = layoutInflater.inflate(R.layout.list_item_textview, parent, false);
            TextView textView = view.findViewById(R.id.tv_id);
            textView.setText(_objects.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (_id == 1) {
                        ed_state_list.setText(_objects.get(position));
                        State = _objects.get(position);

                        Log.e("asm.............daaaaa", "--" + State);


                        try {
                            Log.e("asm_STATE_select", "--" + State);

                            Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                            m.setAccessible(true);
                            m.invoke(sp_state_list);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Taken after the try block, so a caught reflection failure does not skip
                        // it. position indexes arrayList_stateId, which was loaded for the same
                        // country as these names.
                        StateId = arrayList_stateId.get(position);

                        Log.e("asm.............daaaaa", "--" + StateId);

                    }
                }
            });
            return view;
        }
    }

    /**
     * Default back behaviour; the menu_back tap also ends up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
