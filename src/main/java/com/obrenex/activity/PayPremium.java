/*
 * Confirms the purchase of a premium package: shows the package name and price passed in the
 * Intent, lists the user's saved payment methods and posts the purchase with the chosen one. Each
 * onResume that finds a connection runs GET_PAYMENT, which refills cartList and, on a success
 * code, builds a PayMethodAdapter and copies the primary card's ids into CustomerProfileId,
 * CustomerPaymentProfileId and PaymentMethodId. makepayment, the payment callback given to the
 * adapter, replaces those ids when a card is picked. The confirm button sends them through
 * CONFIRM_PAYMENT, or opens CustomDialogLogout to add a card when cartList is empty. Returning
 * from Add_Payment_Method passes through onResume, so a new card gets loaded.
 */
package com.obrenex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.adapter.PayMethodAdapter;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.payment_list.Item;
import com.obrenex.payment_list.payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements payment so PayMethodAdapter can report the chosen card through makepayment.
 */
public class PayPremium extends BaseActivity implements payment {
    ImageView menu_back;
    TextView amount, package_name, new_Add;
    LinearLayout payment_linear, no_payment;
    Button btn_cfm_payment;
    ListView payment_list;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Cards from the latest GET_PAYMENT, emptied at the start of each load; its size decides
     * whether confirm opens the add-card dialog or sends the purchase.
     */
    private ArrayList<Item> cartList;
    PayMethodAdapter adapter;
    /**
     * Same object as this, set in onCreate and handed to PayMethodAdapter as its payment callback.
     */
    payment payment_;
    /**
     * The last three hold the card to be charged: GET_PAYMENT sets them from the primary card and
     * makepayment from a selected one; with neither they stay "" and are sent that way.
     */
    String ID = "", PRICE = "", PACKAGE = "", EncryptedUserId = "", EncryptedSessionToken = "", CustomerProfileId = "", CustomerPaymentProfileId = "", PaymentMethodId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_premium);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        payment_ = this;
        cartList = new ArrayList<>();
        cartList.clear();
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, and the string concatenations below then
        // show the text "null", e.g. "$null" for a missing PRICE.
        ID = intent.getStringExtra("ID");
        PRICE = intent.getStringExtra("PRICE");
        PACKAGE = intent.getStringExtra("PACKAGE");
        Log.e("PackageName_Id", "" + ID);
        Log.e("PackageName_Id", "" + PRICE);
        Log.e("PackageName_Id", "" + PACKAGE);
        initial();
    }

    private void initial() {
        menu_back = findViewById(R.id.menu_back);
        new_Add = findViewById(R.id.new_Add);
        btn_cfm_payment = findViewById(R.id.btn_cfm_payment);
        menu_back.setOnClickListener(this);
        new_Add.setOnClickListener(this);
        btn_cfm_payment.setOnClickListener(this);

        payment_linear = findViewById(R.id.payment_linear);
        package_name = findViewById(R.id.package_name);
        amount = findViewById(R.id.amount);
        no_payment = findViewById(R.id.no_payment);
        payment_list = findViewById(R.id.payment_list);

        package_name.setText(PACKAGE + " Subscription");
        amount.setText("$" + PRICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the cards each time the screen returns to
        // the front, e.g. after Add_Payment_Method; offline, the previous list and adapter stay.
        if (AppController.getInstance().isOnline()) {
            GET_PAYMENT();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.new_Add:
                Intent add_card = new Intent(PayPremium.this, Add_Payment_Method.class);
                startActivity(add_card);
                break;
            case R.id.btn_cfm_payment:

                // cartList is empty until a GET_PAYMENT response fills it, so a tap before the
                // first load finishes, or after a failed load, also opens the dialog.
                if (cartList.size() == 0) {

                    // No saved payment method yet: offer to add one
                    CustomDialogLogout cdul = new CustomDialogLogout(PayPremium.this);
                    cdul.show();

                } else {
                    if (AppController.getInstance().isOnline()) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                            jsonObject.put("PackageTypeID", "" + ID);
                            jsonObject.put("CustomerProfileId", "" + CustomerProfileId);
                            jsonObject.put("CustomerPaymentProfileId", "" + CustomerPaymentProfileId);
                            jsonObject.put("PaymentMethodId", "" + PaymentMethodId);
                            jsonObject.put("Amount", "" + PRICE);

                            Log.e("set_data_confrm", "" + jsonObject);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        // The purchase is sent with the card fields as they are when Volley builds
                        // the body.
                        CONFIRM_PAYMENT();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    /**
     * Posts the purchase for package ID; the progress dialog opened here is closed by every
     * response and error path below.
     */
    private void CONFIRM_PAYMENT() {
        startProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/BuyPremimumMembership", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("set_data_confrm_rsp", "" + response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

                    if (json.has("ReturnCode")) {
                        ReturnCode = json.getString("ReturnCode");
                    }
                    if (json.has("ReturnMessage")) {
                        ReturnMessage = json.getString("ReturnMessage");
                    }
                    // Codes "1" and "2" show the server's ReturnMessage; any other code, including
                    // an expired session, only closes the dialog, with no message.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }

                    // Closes the dialog for every parsed answer, whatever the code.
                    stopProgressDialog();
                } catch (JSONException e) {
                    stopProgressDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error closes the dialog without any message, so the user gets no sign
                // that the purchase failed.
                stopProgressDialog();
                error.getMessage();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // User id and token are read from the preferences when Volley builds the body, not
                // from the fields filled in onCreate.
                params.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("PackageTypeID", "" + ID);
                params.put("CustomerProfileId", "" + CustomerProfileId);
                params.put("CustomerPaymentProfileId", "" + CustomerPaymentProfileId);
                params.put("PaymentMethodId", "" + PaymentMethodId);
                // Amount is the PRICE string from the Intent as is, and PackageTypeID is its ID.
                params.put("Amount", "" + PRICE);

                return params;
            }
        };
        // Volley's default initial timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void makepayment(String cuid, String cpuid, String pid) {
        CustomerProfileId = cuid;
        CustomerPaymentProfileId = cpuid;
        PaymentMethodId = pid;
        Log.e("set_data", CustomerPaymentProfileId + "--" + CustomerProfileId + "--" + PaymentMethodId);
    }

    private void GET_PAYMENT() {
        // Emptied before the request, so an error answer or a body that is not JSON leaves
        // cartList empty and the confirm button opens the add-card dialog.
        cartList.clear();
        startProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getpaymentmethods", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("PackageName_response", response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

                    if (json.has("ReturnCode")) {
                        ReturnCode = json.getString("ReturnCode");
                    }
                    if (json.has("ReturnMessage")) {
                        ReturnMessage = json.getString("ReturnMessage");
                    }
                    // Only codes "1" and "2" read PaymentMethods; other codes go straight to the
                    // shared handling below with an empty cartList.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                        // getJSONArray throws when PaymentMethods is missing; the catch below then
                        // only closes the dialog.
                        JSONArray jsonArray = json.getJSONArray("PaymentMethods");
                        if (jsonArray != null) {
                            // These locals shadow the fields with the same names, which is why the
                            // primary card is stored through PayPremium.this below.
                            String PaymentMethodId = "", CustomerProfileId = "", CardNumber = "", IsPrimary = "", CardType = "", ExpiryYear = "", ExpiryMonth = "", CustomerPaymentProfileId = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject object1 = jsonArray.getJSONObject(i);
                                if (object1.has("PaymentMethodId")) {
                                    PaymentMethodId = object1.getString("PaymentMethodId");
                                }
                                if (object1.has("CardNumber")) {
                                    CardNumber = object1.getString("CardNumber");
                                }
                                if (object1.has("CardType")) {
                                    CardType = object1.getString("CardType");
                                }

                                if (object1.has("ExpiryYear")) {
                                    ExpiryYear = object1.getString("ExpiryYear");
                                }
                                if (object1.has("ExpiryMonth")) {
                                    ExpiryMonth = object1.getString("ExpiryMonth");
                                }

                                if (object1.has("CustomerProfileId")) {
                                    CustomerProfileId = object1.getString("CustomerProfileId");
                                }
                                if (object1.has("CustomerPaymentProfileId")) {
                                    CustomerPaymentProfileId = object1.getString("CustomerPaymentProfileId");
                                }
                                if (object1.has("IsPrimary")) {
                                    IsPrimary = object1.getString("IsPrimary");
                                }
                                // IsPrimary matches "true" in any letter case; if several cards
                                // are primary the last one in the array wins, and if none is, the
                                // fields keep their earlier values.
                                if (IsPrimary.equalsIgnoreCase("true")) {
                                    PayPremium.this.PaymentMethodId = PaymentMethodId;
                                    PayPremium.this.CustomerProfileId = CustomerProfileId;
                                    PayPremium.this.CustomerPaymentProfileId = CustomerPaymentProfileId;
                                }
                                // Each array entry becomes one Item, added in array order.
                                Item item = new Item();
                                item.setPaymentMethodId(PaymentMethodId);
                                item.setCustomerProfileId(CustomerProfileId);
                                item.setCardNumber(CardNumber);
                                item.setCardType(CardType);
                                item.setIsPrimary(IsPrimary);
                                item.setCustomerPaymentProfileId(CustomerPaymentProfileId);

                                item.setExpiryYear(ExpiryYear);
                                item.setExpiryMonth(ExpiryMonth);
                                cartList.add(item);
                                Log.e("CardNumberCardNumber", "--" + CardNumber);
                            }
                            // A new adapter is built on every load and receives this activity as
                            // its selection callback. It gets a copy: selecting a card clears the
                            // adapter's list, and cartList must keep the cards for the purchase.
                            adapter = new PayMethodAdapter(PayPremium.this, R.layout.item_listview, new ArrayList<>(cartList), payment_list, payment_);
                            payment_list.setAdapter(adapter);

                            if (PayPremium.this.cartList.size() > 0) {
                                payment_linear.setVisibility(View.VISIBLE);
                                no_payment.setVisibility(View.GONE);
                            } else {

                                payment_linear.setVisibility(View.GONE);
                                no_payment.setVisibility(View.VISIBLE);
                            }

                        } else {
                            stopProgressDialog();
                            Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        }
                    }


                    // Runs after every parsed answer: with cards, the list shows; with none, e.g.
                    // ReturnCode "0" or an empty PaymentMethods, the button text becomes "Add
                    // Payment Method", the add-card dialog opens and the empty view shows.
                    stopProgressDialog();
                    if (cartList.size() > 0) {

                        payment_linear.setVisibility(View.VISIBLE);
                        no_payment.setVisibility(View.GONE);
                    } else {
                        btn_cfm_payment.setText("Add Payment Method");
                        CustomDialogLogout cdul = new CustomDialogLogout(PayPremium.this);
                        cdul.show();

                        payment_linear.setVisibility(View.GONE);
                        no_payment.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {

                    // Only closes the dialog and prints the trace; the views are left as they
                    // were.
                    stopProgressDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only closes the dialog; cartList stays empty after the clear
                // above, while the list view keeps its earlier adapter.
                stopProgressDialog();
                error.getMessage();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The list request needs only the user id and session token, both read from
                // preferences at send time.
                params.put("FollowerId", "" + PayPremium.this.shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + PayPremium.this.shaved_shared_preferences.get_EncryptedSessionToken());

                return params;
            }
        };
        // Volley's default initial timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inner class so its buttons can start Add_Payment_Method from PayPremium.this; both the
     * confirm button with no cards and an empty load show it.
     */
    class CustomDialogLogout extends Dialog {

        public Activity activity;
        public Dialog dialog;
        public TextView yes, no;

        public CustomDialogLogout(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires requestWindowFeature before setContentView; called afterwards it
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.add_card);
            yes = (TextView)findViewById(R.id.btn_yes);
            no = (TextView)findViewById(R.id.btn_no);

            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_black));
                    // Dismisses before starting Add_Payment_Method; when that screen closes,
                    // onResume here reloads the cards.
                    dismiss();
                    Intent i = new Intent(PayPremium.this, Add_Payment_Method.class);
                    startActivity(i);
                }
            });

            no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));
                    // Only dismisses; cartList is unchanged, so the next confirm tap shows this
                    // dialog again while no card is loaded.
                    dismiss();
                }
            });

        }
    }

}
