/*
 * Shows saved payment cards in a RecyclerView and deletes a card on the server when its row is
 * swiped away. onBindViewHolder puts the card number and type in each row, with a filled icon for
 * the primary card and an outline icon for the others. removeItem refuses primary cards and
 * offline deletes, then copies the card's ids into adapter fields that DELETE_CARD_SERVER's
 * request body reads. A server response removes the row, while a request error redraws it. The
 * session token and follower id are read only in onCreateViewHolder, so a delete sends them only
 * after at least one holder has been created.
 */
package com.obrenex.payment_list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.MyViewHolder> {
    /**
     * Shared state: removeItem writes the three card ids, onCreateViewHolder writes SessionToken
     * and FollowerId, and the delete request's getParams reads all five, so each delete sends
     * whatever values these hold when the request body is built.
     */
    String CustomerProfileId = "", CustomerPaymentProfileId = "", SessionToken = "", FollowerId = "", PaymentMethodId = "";
    private Context context;
    private List<Item> cartList;
    Shaved_shared_preferences shaved_shared_preferences;

    RecyclerView recyclerView;


    public CartListAdapter(Context context, List<Item> cartList, RecyclerView myCartRv) {
        this.context = context;
        this.cartList = cartList;
        this.recyclerView = myCartRv;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The token and user id are read again from preferences on every holder creation, so later
        // holders pick up values saved after the adapter was built.
        shaved_shared_preferences = new Shaved_shared_preferences(context);
        SessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedUserId();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Item item = cartList.get(position);
        holder.name.setText(item.getCardNumber());
        holder.type.setText(item.getCardType());
        Log.e("primary", "--" + item.getCardType());

        // The flag is text: "true" in any letter case counts as primary, and every other value,
        // such as "1" or "yes", gets the outline icon.
        if (item.getIsPrimary().equalsIgnoreCase("true")) {
            Glide.with(context).load(R.drawable.fav_filled)
                    .into(holder.thumbnail);
        } else {
            Glide.with(context).load(R.drawable.news_favorite)
                    .into(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    /**
     * Called for a swiped row. The ids are copied before the primary check, so a refused delete
     * still overwrites the fields. A primary card or a missing connection only shows a toast and
     * leaves cartList unchanged.
     */
    public void removeItem(int position) {
        CustomerProfileId = cartList.get(position).getCustomerProfileId();
        CustomerPaymentProfileId = cartList.get(position).getCustomerPaymentProfileId();
        PaymentMethodId = cartList.get(position).getPaymentMethodId();
        if (cartList.get(position).getIsPrimary().equalsIgnoreCase("true")) {
            Toast.makeText(context, "Primary Card can't be Deleted", Toast.LENGTH_LONG).show();
        } else {

            Log.e("delete_", "--" + CustomerProfileId);
            Log.e("delete_", "--" + CustomerPaymentProfileId);
            Log.e("delete_", "-PaymentMethodId-" + PaymentMethodId);
            Log.e("delete_", "-FollowerId-" + FollowerId);
            if (AppController.getInstance().isOnline()) {
                DELETE_CARD_SERVER(position);

            } else {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Puts the card back at the given index and tells the RecyclerView, so position must lie
     * between 0 and the current size.
     */
    public void restoreItem(Item item, int position) {
        cartList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Posts the delete and changes cartList only inside the Volley callbacks, so the row stays in
     * the list until the server answers.
     */
    private void DELETE_CARD_SERVER(final int position) {
        // The card itself: another removal may move it before the answer comes.
        final Item item = cartList.get(position);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://payments.example/apis/1/user/paymentmethoddelete", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("-Response_card_remove-", response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);

                    // Both fields default to empty strings, so a body without ReturnCode goes to
                    // the else branch. For example, {"ReturnMessage":"Removed"} shows "Removed"
                    // and then removes the row.
                    String ReturnCode = "";
                    String ReturnMessage = "";
                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }

                    if (jObj.has("ReturnMessage")) {
                        ReturnMessage = jObj.getString("ReturnMessage");
                    }


                    // Both return codes remove the card's row where it is now; only the toast order
                    // differs.
                    int at = cartList.indexOf(item);
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        cartList.remove(at);
                        notifyItemRemoved(at);
                        Toast.makeText(context, "" + ReturnMessage, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(context, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        cartList.remove(at);
                        notifyItemRemoved(at);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON leaves cartList and the row as they are.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The swiped row comes back: the card was not deleted.
                notifyItemChanged(cartList.indexOf(item));
            }
        }) {
            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, which happens after
                // DELETE_CARD_SERVER returns, so the values come from the adapter fields at that
                // time and not at swipe time.
                Map<String, String> params = new HashMap<String, String>();

                params.put("CustomerProfileId", "" + CustomerProfileId);
                params.put("CustomerPaymentProfileId", "" + CustomerPaymentProfileId);
                params.put("SessionToken", "" + SessionToken);
                params.put("FollowerId", "" + FollowerId);
                params.put("PaymentMethodId", "" + PaymentMethodId);

                return params;
            }
        };
        // Volley's initial timeout, at most one retry, backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Holds the views of one cart_list_item row. onBindViewHolder fills only name, type and
     * thumbnail, and description and the two layouts are looked up but never written here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description, type;
        public ImageView thumbnail;
        public RelativeLayout viewBackground, viewForeground;

        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name);
            description = (TextView) view.findViewById(R.id.description);
            type = (TextView) view.findViewById(R.id.type);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
        }


    }
}
