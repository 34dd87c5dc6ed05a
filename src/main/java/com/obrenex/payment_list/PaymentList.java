/*
 * Screen that lists the user's saved payment methods. onCreate reads the stored session token and
 * user id, wires the back and add buttons, and, when online, posts a request whose response fills
 * cartList with Items and shows them through a ListViewAdapter. Depending on whether any cards
 * arrived, either the list layout or the empty layout is shown, and a one-second delayed check
 * also reveals the empty layout if nothing has loaded by then. Swipes are passed on to
 * CartListAdapter.removeItem.
 */
package com.obrenex.payment_list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.activity.Add_Payment_Method;
import com.obrenex.adapter.ListViewAdapter;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for item swipes through the RecyclerItemTouchHelper listener interface and uses this
 * activity as the click listener for both header icons.
 */
public class PaymentList extends BaseActivity implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    private static final String TAG = PaymentList.class.getSimpleName();

    private CartListAdapter mAdapter;
    ListView rec_payment_list;
ImageView menu_back,img_add_payment_method;
    /**
     * One list shared by the response handler, which appends to it, the ListViewAdapter that
     * displays it, and the delayed empty check that reads its size.
     */
    private ArrayList<Item> cartList;
    LinearLayout no_payment,payment_linear;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Filled in onCreate, but GET_PAYMENT's params read the preferences again when the request
     * body is built.
     */
    String EncryptedSessionToken="",EncryptedFollowerId="";
    ListViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        shaved_shared_preferences=new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken=shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId=shaved_shared_preferences.get_EncryptedUserId();
        payment_linear=(LinearLayout)findViewById(R.id.payment_linear);
        no_payment=(LinearLayout)findViewById(R.id.no_payment);

        rec_payment_list=(ListView)findViewById(R.id.rec__payment_list);
        cartList = new ArrayList<>();

        menu_back=(ImageView)findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        img_add_payment_method=(ImageView)findViewById(R.id.img_add_payment_method);
        img_add_payment_method.setOnClickListener(this);

        // With no connection no request is made, so cartList stays empty and the delayed check
        // below shows the empty layout after one second.
        if (AppController.getInstance().isOnline()) {
            GET_PAYMENT();

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }
// The check runs once on the main thread 1000 ms after onCreate. It can only show no_payment and
// never hides it, so if cards arrive later the response handler must hide it.
final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(cartList.size()==0){
                    no_payment.setVisibility(View.VISIBLE);
                }

            }
        }, 1000);
    }

    /**
     * The progress dialog opened here is closed by stopProgressDialog on every outcome: success,
     * any other return code, invalid JSON and network error.
     */
    private void GET_PAYMENT() {
        startProgressDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://payments.example/apis/1/user/getpaymentmethods", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("cool_payment_Response", response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);

                    String ReturnMessage = "";
                    String ReturnCode = "";

                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }
                    if (jObj.has("ReturnMessage")) {
                        ReturnMessage = jObj.getString("ReturnMessage");
                    }
                    // Return codes "1" and "2" are both treated as carrying a PaymentMethods list.
                    // Any other code skips straight to the shared visibility update below, with
                    // cartList unchanged.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                        // getJSONArray throws JSONException when the key is missing or is not an
                        // array, and that lands in the catch, which closes the dialog.
                        JSONArray jsonArray = jObj.getJSONArray("PaymentMethods");
                        if (jsonArray != null) {

                            String PaymentMethodId = "", CustomerProfileId = "", CustomerPaymentProfileId = "";
                            String IsPrimary = "", CardNumber = "", CardType = "", ExpiryYear = "", ExpiryMonth = "";

                            // Each array element becomes one Item appended to cartList. The list
                            // is not cleared first, so the new items join any items it already
                            // holds.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);

                                if (object.has("PaymentMethodId")) {
                                    PaymentMethodId = object.getString("PaymentMethodId");
                                }
                                if (object.has("CardNumber")) {
                                    CardNumber = object.getString("CardNumber");
                                }
                                if (object.has("CardType")) {
                                    CardType = object.getString("CardType");
                                }
                                if (object.has("ExpiryYear")) {
                                    ExpiryYear = object.getString("ExpiryYear");
                                }
                                if (object.has("ExpiryMonth")) {
                                    ExpiryMonth = object.getString("ExpiryMonth");
                                }

                                if (object.has("CustomerProfileId")) {
                                    CustomerProfileId = object.getString("CustomerProfileId");
                                }
                                if (object.has("CustomerPaymentProfileId")) {
                                    CustomerPaymentProfileId = object.getString("CustomerPaymentProfileId");
                                }
                                if (object.has("IsPrimary")) {
                                    IsPrimary = object.getString("IsPrimary");
                                }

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
                            // A fresh adapter is built on every successful response and bound to
                            // the ListView, so the displayed rows are whatever cartList holds at
                            // that point.
                            adapter = new ListViewAdapter(PaymentList.this, R.layout.item_listview, cartList,rec_payment_list);
                            rec_payment_list.setAdapter(adapter);
                            // For example, an empty PaymentMethods array leaves cartList empty,
                            // which hides payment_linear and shows no_payment.
                            if(cartList.size()>0){
                                payment_linear.setVisibility(View.VISIBLE);
                                no_payment.setVisibility(View.GONE);
                            }
                            else {

                                payment_linear.setVisibility(View.GONE);
                                no_payment.setVisibility(View.VISIBLE);
                            }

                        } else {
                            stopProgressDialog();
                            Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                        }
                    }

                    // Runs for every response that parses, including codes other than 1 and 2, so
                    // the layouts always end up matching cartList's size. A code "0" reply on a
                    // fresh screen therefore shows the empty layout.
                    stopProgressDialog();
                    if(cartList.size()>0){
                        payment_linear.setVisibility(View.VISIBLE);
                        no_payment.setVisibility(View.GONE);
                    }
                    else {

                        payment_linear.setVisibility(View.GONE);
                        no_payment.setVisibility(View.VISIBLE);
                    }
                } catch(JSONException e){
                    stopProgressDialog();
                    e.printStackTrace();

                }


            }

        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog. The list and both layouts are
                // left as they were, so only the delayed check can show the empty state.
                stopProgressDialog();
                error.getMessage();

            }
        })
                {
                    /**
                     * Passing the request parameters
                     */
                    @Override
                    protected Map<String, String> getParams() {
                        // The session values are read from preferences when Volley builds the
                        // body, not taken from the fields set in onCreate.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                        params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                        return params;
                    }

                };
        // Volley's initial timeout, at most one retry, backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }



    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // Only CartListAdapter holders are handled. The holder's current adapter position is used
        // instead of the position argument, and any other holder type is ignored.
        if (viewHolder instanceof CartListAdapter.MyViewHolder) {

            // remove the item from recycler view
            mAdapter.removeItem(viewHolder.getAdapterPosition());
        }

    }

    @Override
    public void onClick(View view) {
        // Back opens DashBoard and finishes this screen. Add opens Add_Payment_Method without
        // finishing, and because GET_PAYMENT runs only from onCreate, returning here does not
        // reload the list.
        switch (view.getId()) {

            case R.id.menu_back:
                Intent to_dashboard = new Intent(PaymentList.this, DashBoard.class);
                startActivity(to_dashboard);
                finish();
                break;

            case R.id.img_add_payment_method:
                Intent to_add_method = new Intent(PaymentList.this, Add_Payment_Method.class);

                startActivity(to_add_method);

                break;
        }
    }
}
