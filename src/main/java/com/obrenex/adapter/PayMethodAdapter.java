/*
 * Shows saved payment cards in a ListView, each with a brand icon, a card number and a tick
 * marking the primary card. getView reuses recycled rows through a ViewHolder kept in the view
 * tag. Tapping the tick on a non-primary card rebuilds the list as new Item copies with only that
 * card primary. It then calls payment.makepayment with that card's profile and method ids, empties
 * the old backing list and installs a fresh adapter on the ListView. A nested dialog shows the
 * primary_delete layout and closes on its OK button.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.obrenex.R;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.payment_list.Item;
import com.obrenex.payment_list.payment;

import java.util.ArrayList;
import java.util.List;

public class PayMethodAdapter extends ArrayAdapter<Item> {

    private Activity activity;
    /**
     * cards is the same list ArrayAdapter reads through getItem, so clearing it empties this
     * adapter; cards_ holds the rebuilt list during a selection.
     */
    private List<Item> cards, cards_;

    /**
     * -1 means no card is selected; set from the primary flag while binding and from taps.
     */
    private int selectedPosition = -1;
    Context context;
    ListView recyclerView;
    payment payment_;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * SessionToken and FollowerId are refreshed from preferences on each getView; PaymentMethodId
     * records the card chosen by the latest tap.
     */
    String CustomerProfileId = "", CustomerPaymentProfileId = "", SessionToken = "", FollowerId = "", PaymentMethodId = "";

    public PayMethodAdapter(Activity activity, int resource, List<Item> objects, ListView recyclerView, payment payment__) {
        super(activity, resource, objects);
        this.activity = activity;
        this.cards = objects;
        this.recyclerView = recyclerView;
        this.payment_ = payment__;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        SessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedUserId();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        PayMethodAdapter.ViewHolder holder;
        // A null view means a fresh row is inflated and its holder stored in the tag; otherwise
        // the recycled row's holder comes back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.pay_view, parent, false);
            holder = new PayMethodAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PayMethodAdapter.ViewHolder) view.getTag();
        }

        // The tick image is set in both branches, so a recycled row never keeps the previous
        // card's tick.
        if (getItem(position).getIsPrimary().equalsIgnoreCase("true")) {
            selectedPosition = position;
            Glide.with(activity).load(R.drawable.tick_check).into(holder.select_card);

        } else {
            Glide.with(activity).load(R.drawable.untick_check).into(holder.select_card);
        }

        holder.card_number.setText(getItem(position).getCardNumber());
        // The brand is found by lower-cased substring in a fixed order, first match wins:
        // "American Express" gets the amex icon, "MasterCard Debit" the mastercard icon, and
        // anything else, such as an empty type, the unknown-card icon.
        String cardType = getItem(position).getCardType().toLowerCase();
        Log.e("card_type", "--" + cardType);

        if (cardType.contains("amex") || cardType.contains("american")) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.amex));
        } else if (cardType.contains("diners")) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.diners_club));
        } else if (cardType.contains("discover")) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.discover));
        } else if (cardType.contains("jcb")) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.jcb));
        } else if (cardType.contains("mastercard")) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.mastercard));
        } else if (cardType.contains("visa")) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.visa));
        } else {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.unknown_card));
        }

        // The listener reads cards at tap time by the captured position.
        holder.select_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("selectedPosition", "-" + (position));

                // Only a card whose flag equals "false" ignoring case goes on; a tap on the
                // primary card, or on one with any other flag value, does nothing.
                if (cards.get(position).getIsPrimary().equalsIgnoreCase("false")) {
                    selectedPosition = position;

                    Log.e("selectedPosition_set", "-" + selectedPosition);
                    Log.e("selectedPosition_set", "-" + cards.size());
                    cards_ = new ArrayList<>();
                    cards_.clear();

                    // Copies every card field by field into a new Item, so the new list shares no
                    // Item objects with the old one; the selected index gets "true" and every
                    // other index "false".
                    for (int i = 0; i < cards.size(); i++) {
                        Item item = new Item();
                        item.setPaymentMethodId(cards.get(i).getPaymentMethodId());
                        item.setCustomerProfileId(cards.get(i).getCustomerProfileId());
                        item.setCardNumber(cards.get(i).getCardNumber());
                        item.setCardType(cards.get(i).getCardType());

                        if (selectedPosition == i) {
                            item.setIsPrimary("true");
                            PaymentMethodId = cards.get(i).getPaymentMethodId();
                            // Runs once per selection, at the selected index inside the loop,
                            // before the old list is cleared and the new adapter set.
                            payment_.makepayment(cards.get(i).getCustomerProfileId(), cards.get(i).getCustomerPaymentProfileId(), cards.get(i).getPaymentMethodId());
                        } else {
                            item.setIsPrimary("false");
                        }

                        item.setCustomerPaymentProfileId(cards.get(i).getCustomerPaymentProfileId());
                        item.setExpiryYear(cards.get(i).getExpiryYear());
                        item.setExpiryMonth(cards.get(i).getExpiryMonth());
                        cards_.add(item);
                    }

                    // The clear must come after the loop, which still reads cards. This list
                    // also backs this adapter, so this adapter is emptied and replaced by the one
                    // set next.
                    cards.clear();
                    // The new adapter gets the same ListView and payment callback, so a tap on its
                    // rows follows this same path.
                    recyclerView.setAdapter(new PayMethodAdapter(activity, R.layout.item_listview, cards_, recyclerView, payment_));
                    // After the swap cards_ points at the emptied list this adapter still holds.
                    cards_ = cards;
                }
            }
        });

        return view;
    }

    /**
     * Builds a listener that selects position when the checkbox is checked and resets the
     * selection to -1 when unchecked, then redraws all rows through notifyDataSetChanged.
     */
    private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    selectedPosition = position;

                } else {
                    selectedPosition = -1;
                }

                notifyDataSetChanged();
            }
        };
    }

    private static class ViewHolder {
        private ImageView select_card, visa_type;
        private TextView card_number;

        public ViewHolder(View view) {
            select_card = view.findViewById(R.id.select_tick);
            card_number = view.findViewById(R.id.card_number);
            visa_type = view.findViewById(R.id.visa_type);
        }
    }

    /**
     * Dialog without a title bar showing the primary_delete layout; its OK button only dismisses
     * it.
     */
    class CustomDialogDeletePrimary extends Dialog {
        public Activity c;
        public Dialog d;
        public TextView yes;

        public CustomDialogDeletePrimary(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must run before setContentView, because window features cannot
            // be requested once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.primary_delete);
            yes = findViewById(R.id.btn_ok);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
