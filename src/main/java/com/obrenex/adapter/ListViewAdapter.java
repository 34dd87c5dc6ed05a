/*
 * Shows a list of saved payment cards, each row with a primary-card marker, the card number and a
 * brand image picked from the card type text. Tapping the marker or the delete icon rebuilds the
 * list as fresh Item copies, clears the shared list, puts a new adapter of this class on the same
 * ListView, and then queues a set-primary or delete request through Volley. Those requests read
 * fields that getView and the click handlers fill in, so the fields must be assigned before a
 * request is queued. Small dialogs confirm a delete or show the primary-card notice.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.payment_list.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter extends ArrayAdapter<Item> {

    Context context;

    /**
     * Holds the rebuilt list that is handed to the replacement adapter; right after setAdapter it
     * is pointed back at cards.
     */
    private List<Item> cards_;
    private List<Item> cards;
    ListView recyclerView;

    /**
     * Field initialisers run before the constructor body, and context is still null then, so
     * activity stays null until the constructor assigns the Activity passed in.
     */
    private Activity activity = (Activity) context;
    /**
     * -1 means no row is chosen; getView sets it to the position of a row whose isPrimary is
     * "true".
     */
    private int selectedPosition = -1;

    /**
     * Request parameters shared between the click handlers and the two request builders; getParams
     * reads them only when Volley builds the body, so they hold whatever was last assigned.
     */
    String CustomerProfileId = "",CustomerPaymentProfileId = "",SessionToken = "", FollowerId = "", PaymentMethodId = "";
    Shaved_shared_preferences shaved_shared_preferences;

    /**
     * Caches the four child views of a row so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        private ImageView select_card;
        private ImageView delete_card;
        private TextView card_number;
        private ImageView visa_type;

        public ViewHolder(View v) {
            select_card = (ImageView) v.findViewById(R.id.select_card);
            delete_card = (ImageView) v.findViewById(R.id.delete_card);
            card_number = (TextView) v.findViewById(R.id.card_number);
            visa_type = (ImageView) v.findViewById(R.id.visa_type);
        }
    }

    /**
     * items is kept by reference, not copied. It is also the list ArrayAdapter serves through
     * getItem, so clearing cards empties the caller's list and this adapter's data.
     */
    public ListViewAdapter(Activity activity, int resource, List<Item> items, ListView recyclerView) {
        // The superclass takes items as its backing list, so getItem and the cards field read the
        // same list.
        super(activity, resource, items);
        this.activity = activity;
        this.cards = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Token and user id are reloaded from preferences on every row bind, so the request fields
        // hold the latest stored values before any click can fire.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        SessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedUserId();

        View row = convertView;
        ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder is stored as the tag; otherwise the tagged holder is read back.
        if (row == null) {
            // inflate a new row
            row = inflater.inflate(R.layout.item_listview, parent, false);

            // configure view holder
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        // isPrimary is a string compared with "true" ignoring case; if several rows are primary,
        // selectedPosition ends at the last one bound.
        if (getItem(position).getIsPrimary().equalsIgnoreCase("true")) {
            selectedPosition = position;
            Glide.with(activity).load(R.drawable.fav_filled).into(holder.select_card);
        } else {
            Glide.with(activity).load(R.drawable.news_favorite).into(holder.select_card);
        }


        holder.card_number.setText(getItem(position).getCardNumber());

        // Lower-casing makes the substring tests ignore case, and the first matching branch wins;
        // for example "American Express" becomes "american express", matches the first test and
        // shows the amex image, while a type matching no test shows unknown_card.
        String cardType = getItem(position).getCardType().toLowerCase();
        Log.e("card_type", "--" + cardType);

        if ((cardType.contains("amex")) || (cardType.contains("american"))) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.amex));
        } else if ((cardType.contains("diners"))) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.diners_club));
        } else if ((cardType.contains("discover"))) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.discover));
        } else if ((cardType.contains("jcb"))) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.jcb));
        } else if ((cardType.contains("mastercard"))) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.mastercard));
        } else if ((cardType.contains("visa"))) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.visa));
        } else {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.unknown_card));
        }



        // The listener is set again on every bind, which replaces the one a recycled row had and
        // captures this row's position.
        holder.delete_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one card, tapping delete on the primary card only shows the
                // notice dialog; on any other card its ids are stored and a confirmation dialog is
                // opened for this position.
                if(cards.size()>1) {
                    if (getItem(position).getIsPrimary().equalsIgnoreCase("true")) {
                    CustomDialogDeletePrimary customDialogDeletePrimary = new CustomDialogDeletePrimary(activity);
                    customDialogDeletePrimary.show();
                } else {
                    // These ids feed DELETE_CARD_SERVER through getParams once the user confirms.
                    CustomerProfileId = getItem(position).getCustomerProfileId();
                    CustomerPaymentProfileId =getItem(position).getCustomerPaymentProfileId();
                    PaymentMethodId = getItem(position).getPaymentMethodId();
                    CustomDialogDelete customDialogDelete = new CustomDialogDelete(activity, position);
                    customDialogDelete.show();
                }
                }else{
                        // With a single card, the card is not removed: the list is rebuilt holding
                        // only this card marked primary, a set-primary request is sent, and the
                        // primary-delete notice is shown.
                        selectedPosition = position;
                        Log.e("selectedPosition_set","-" + selectedPosition);
                    Log.e("selectedPosition_set","-" + cards.size());

                    cards_ = new ArrayList<>();
                    cards_.clear();

                        Item detail = new Item();
                        detail.setPaymentMethodId(cards.get(position).getPaymentMethodId());
                        detail.setCustomerProfileId(cards.get(position).getCustomerProfileId());

                        detail.setCardNumber(cards.get(position).getCardNumber());
                        detail.setCardType(cards.get(position).getCardType());

                        detail.setIsPrimary("true");

                        // Stored so PRIMARY_CARD_SERVER sends this card's payment method id.
                        PaymentMethodId = cards.get(position).getPaymentMethodId();

                        detail.setCustomerPaymentProfileId(cards.get(position).getCustomerPaymentProfileId());
                        detail.setExpiryYear(cards.get(position).getExpiryYear());
                        detail.setExpiryMonth(cards.get(position).getExpiryMonth());

                        cards_.add(detail);


                    // Clears the list the current adapter serves; the copy was built first, so the
                    // values survive in cards_.
                    cards.clear();

                    // The new adapter serves cards_, and its getView redraws the rows from the
                    // copies.
                    recyclerView.setAdapter(new ListViewAdapter(activity, R.layout.item_listview, cards_,recyclerView));
                    // From here cards_ refers to the emptied list, not to the one the new adapter
                    // holds.
                    cards_ = cards;

                    // The list has already been redrawn, so offline the screen shows the change
                    // while no request is sent.
                    if (AppController.getInstance().isOnline()) {
                        PRIMARY_CARD_SERVER();
                    }else{
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                    CustomDialogDeletePrimary customDialogDeletePrimary = new CustomDialogDeletePrimary(activity);
                    customDialogDeletePrimary.show();
                }
            }
        });

        // Acts only when the tapped row's isPrimary equals "false" ignoring case; any other value
        // does nothing.
        holder.select_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("selectedPosition","-" + position);

                if(cards.get(position).getIsPrimary().equalsIgnoreCase("false")) {

                    selectedPosition = position;
                    Log.e("selectedPosition_set", "-" + selectedPosition);
                    Log.e("selectedPosition_set", "-" + cards.size());

                    cards_ = new ArrayList<>();
                    cards_.clear();
                    // Copies every card and marks only the tapped one primary; for example with
                    // three cards, primary at index 0 and a tap on index 2, the copies get false,
                    // false, true and PaymentMethodId comes from index 2.
                    for (int i = 0; i < cards.size(); i++) {

                        Item detail = new Item();
                        detail.setPaymentMethodId(cards.get(i).getPaymentMethodId());
                        detail.setCustomerProfileId(cards.get(i).getCustomerProfileId());

                        detail.setCardNumber(cards.get(i).getCardNumber());
                        detail.setCardType(cards.get(i).getCardType());

                        if (selectedPosition == i) {
                            detail.setIsPrimary("true");
                            PaymentMethodId = cards.get(i).getPaymentMethodId();
                        } else {
                            detail.setIsPrimary("false");
                        }


                        detail.setCustomerPaymentProfileId(cards.get(i).getCustomerPaymentProfileId());
                        detail.setExpiryYear(cards.get(i).getExpiryYear());
                        detail.setExpiryMonth(cards.get(i).getExpiryMonth());

                        cards_.add(detail);
                    }

                    // Cleared only after the loop, because the loop reads every card from this
                    // list.
                    cards.clear();

                    recyclerView.setAdapter(new ListViewAdapter(activity, R.layout.item_listview, cards_,recyclerView));
                    cards_ = cards;

                    Log.e("delete_", "--" + CustomerProfileId);
                    Log.e("delete_", "--" + CustomerPaymentProfileId);
                    Log.e("delete_", "-PaymentMethodId-" + PaymentMethodId);
                    Log.e("delete_", "-FollowerId-" + FollowerId);

                    // The request reads PaymentMethodId set in the loop above, so it must run
                    // after the rebuild.
                    if (AppController.getInstance().isOnline()) {
                        PRIMARY_CARD_SERVER();
                    }else{
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return row;
    }

    /**
     * Builds a checkbox listener that stores the position when checked, resets to -1 when
     * unchecked, and redraws all rows.
     */
    private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
        return (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    selectedPosition = position;
                } else {
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Confirmation dialog for deleting the card at pos, which is copied from the row position when
     * the dialog is created.
     */
    class CustomDialogDelete extends Dialog {

        public Activity c;
        public Dialog d;
        public TextView yes, no;
        int pos = 0;

        public CustomDialogDelete(Activity c, int position) {
            super(c);
            this.c = c;
            this.pos = position;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.delete_box);
            yes = (TextView) findViewById(R.id.btn_yes);
            no = (TextView) findViewById(R.id.btn_no);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("delete_", "--" + CustomerProfileId);
                    Log.e("delete_", "--" + CustomerPaymentProfileId);
                    Log.e("delete_", "-PaymentMethodId-" + PaymentMethodId);
                    Log.e("delete_", "-FollowerId-" + FollowerId);

                    // Online, the list is rebuilt without pos, the adapter is replaced, and the
                    // delete request follows after 500 ms; offline, only a toast is shown and
                    // nothing is removed. The dialog closes in both cases.
                    if (AppController.getInstance().isOnline()) {
                        cards_ = new ArrayList<>();
                        cards_.clear();
                        for (int i = 0; i < cards.size(); i++) {

                            // Every card except pos is copied with its own primary flag, so the
                            // primary marker does not move.
                            if (pos != i) {
                                Item detail = new Item();
                                detail.setPaymentMethodId(cards.get(i).getPaymentMethodId());
                                detail.setCustomerProfileId(cards.get(i).getCustomerProfileId());

                                detail.setCardNumber(cards.get(i).getCardNumber());
                                detail.setIsPrimary(cards.get(i).getIsPrimary());
                                detail.setCardType(cards.get(i).getCardType());


                                detail.setCustomerPaymentProfileId(cards.get(i).getCustomerPaymentProfileId());
                                detail.setExpiryYear(cards.get(i).getExpiryYear());
                                detail.setExpiryMonth(cards.get(i).getExpiryMonth());

                                cards_.add(detail);
                            }
                        }
                        cards.clear();

                        recyclerView.setAdapter(new ListViewAdapter(activity, R.layout.item_listview, cards_,recyclerView));
                        cards_ = cards;

                        // The delayed run reads the id fields set when delete was tapped, so they
                        // must not change during the 500 ms wait.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DELETE_CARD_SERVER();
                            }
                        }, 500);

                    }else{
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                    dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Notice dialog with one button that only dismisses it.
     */
    class CustomDialogDeletePrimary extends Dialog {

        public Activity c;
        public Dialog d;
        public TextView yes;

        public CustomDialogDeletePrimary(Activity c) {
            super(c);
            this.c = c;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.primary_delete);
            yes = (TextView) findViewById(R.id.btn_ok);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Posts the stored ids, token and follower id as form fields. A ReturnCode of "1" is accepted
     * silently; any other value, or a missing one, shows ReturnMessage, empty when absent, as a
     * toast; malformed JSON is only printed, and network errors get no handling.
     */
    private void DELETE_CARD_SERVER() {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/paymentmethoddelete", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("-Response_card_remove-", response.toString());
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response.toString());
                    String ReturnCode = "", ReturnMessage = "";

                    if (obj.has("ReturnCode")) {
                        ReturnCode = obj.getString("ReturnCode");
                    }
                    if (obj.has("ReturnMessage")) {
                        ReturnMessage = obj.getString("ReturnMessage");
                    }
                    if (ReturnCode.equalsIgnoreCase("1")) {

                    } else {
                        Toast.makeText(activity, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // String concatenation turns each field into text, so a null field would be sent
                // as "null".
                params.put("CustomerProfileId", "" + CustomerProfileId);
                params.put("CustomerPaymentProfileId", "" + CustomerPaymentProfileId);
                params.put("SessionToken", "" + SessionToken);
                params.put("FollowerId", "" + FollowerId);
                params.put("PaymentMethodId", "" + PaymentMethodId);

                return params;
            }
        };
        // Volley's initial timeout, one retry, backoff multiplier 1.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        sr.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Same response handling as the delete request, but it sends only the token, follower id and
     * payment method id to make that method primary.
     */
    private void PRIMARY_CARD_SERVER() {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/paymentmethodsetprimary", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("-Response_card_primary-", response.toString());
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response.toString());
                    String ReturnCode = "", ReturnMessage = "";

                    if (obj.has("ReturnCode")) {
                        ReturnCode = obj.getString("ReturnCode");
                    }
                    if (obj.has("ReturnMessage")) {
                        ReturnMessage = obj.getString("ReturnMessage");
                    }
                    if (ReturnCode.equalsIgnoreCase("1")) {

                    } else {
                        Toast.makeText(activity, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("SessionToken", "" + SessionToken);
                params.put("FollowerId", "" + FollowerId);
                params.put("PaymentMethodId", "" + PaymentMethodId);


                return params;
            }
        };
        // Uses the same Volley default timeout, retry count and backoff as the delete request.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        sr.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr);
    }
}
