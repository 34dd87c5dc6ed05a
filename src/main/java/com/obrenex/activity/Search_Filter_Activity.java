/*
 * Lets the user narrow the Directory list by city, by up to four member types and by local areas,
 * then hands the choices back through Directory's static fields. intilize fills the member slots
 * and the city spinner from Directory's loaded lists. Member taps toggle a flag, a running count
 * and SelectedMember_ArrayList_. Local areas are picked in FilterLocal and come back through the
 * static TempSelectedLocal_ArrayList, whose size onResume shows. apply_filter copies city, members
 * and locals into Directory and closes the screen, while clear_all resets this screen but leaves
 * whatever was already applied in Directory.
 */
package com.obrenex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.MaterialSpinner1;
import com.obrenex.menu_fragment.Directory;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Search_Filter_Activity extends BaseActivity {
    Button apply_filter;
    MaterialSpinner1 spinner_city;
    LinearLayout member_all, local_lnr;
    LinearLayout member_l1, member_l2, member_l3, member_l4;
    TextView member_name1, member_name2, member_name3, member_name4, selected_city, selected_member, selected_local;
    ImageView member_img1, member_img2, member_img3, member_img4, menu_back;
    TextView clear_all;
    ArrayList<String> CitiesArrayList;
    public ArrayList<String> SelectedCities_ArrayList_;
    public ArrayList<String> SelectedMember_ArrayList_;
    ArrayList<String> MemberArrayList;
    /**
     * Paired with lastTappedTimeInMillis so that taps on selected_city within one second of the
     * last accepted tap are ignored.
     */
    long TAP_DELAY = 1000; //mSec of delay...
    private long lastTappedTimeInMillis = 0;
    /**
     * Number of member slots currently ticked, which drives the "N Selected" label; onClick keeps
     * it in step with member1 to member4 and clear_all zeroes it.
     */
    int count = 0;
    public ArrayList<String> arrayList;
    /**
     * Static so FilterLocal and this screen share one list; intilize recreates it empty, so locals
     * picked on an earlier visit do not carry over to a new one.
     */
    public static ArrayList<String> TempSelectedLocal_ArrayList;
    /**
     * Tick state per slot: memberN true means MemberArrayList.get(N - 1) is in
     * SelectedMember_ArrayList_.
     */
    Boolean member1 = false, member2 = false, member3 = false, member4 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search__filter_);
        // Must follow setContentView, because every findViewById in intilize needs the inflated
        // layout.
        intilize();
    }

    private void intilize() {
        spinner_city = (MaterialSpinner1) findViewById(R.id.spinner_city);
        member_all = (LinearLayout) findViewById(R.id.member_all);
        member_l1 = (LinearLayout) findViewById(R.id.member_l1);
        member_l2 = (LinearLayout) findViewById(R.id.member_l2);
        member_l3 = (LinearLayout) findViewById(R.id.member_l3);
        member_l4 = (LinearLayout) findViewById(R.id.member_l4);
        apply_filter = (Button) findViewById(R.id.apply_filter);
        // Views registered with this route their taps to onClick below, which switches on the view
        // id.
        apply_filter.setOnClickListener(this);
        member_name1 = (TextView) findViewById(R.id.member_name1);
        member_img1 = (ImageView) findViewById(R.id.member_img1);
        member_img1.setOnClickListener(this);
        member_name2 = (TextView) findViewById(R.id.member_name2);
        member_img2 = (ImageView) findViewById(R.id.member_img2);
        member_img2.setOnClickListener(this);
        member_name3 = (TextView) findViewById(R.id.member_name3);
        member_img3 = (ImageView) findViewById(R.id.member_img3);
        member_img3.setOnClickListener(this);
        member_name4 = (TextView) findViewById(R.id.member_name4);
        member_img4 = (ImageView) findViewById(R.id.member_img4);
        member_img4.setOnClickListener(this);
        clear_all = (TextView) findViewById(R.id.clear_all);
        clear_all.setOnClickListener(this);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        local_lnr = (LinearLayout) findViewById(R.id.local_lnr);
        selected_city = (TextView) findViewById(R.id.selected_city);
        selected_local = (TextView) findViewById(R.id.selected_local);
        selected_city.setOnClickListener(this);
        selected_member = (TextView) findViewById(R.id.selected_member);
        arrayList = new ArrayList<>();
        CitiesArrayList = new ArrayList<>();
        SelectedCities_ArrayList_ = new ArrayList<>();
        SelectedMember_ArrayList_ = new ArrayList<>();
        MemberArrayList = new ArrayList<>();
        arrayList.clear();
        SelectedCities_ArrayList_.clear();
        CitiesArrayList.clear();
        SelectedMember_ArrayList_.clear();
        MemberArrayList.clear();
        // One slot per member type of the directory rows loaded; slots past the last type are hidden.
        MemberArrayList.addAll(Directory.MemberTypes);
        TextView[] member_names = {member_name1, member_name2, member_name3, member_name4};
        LinearLayout[] member_slots = {member_l1, member_l2, member_l3, member_l4};
        // Example: with three member types, slots one to three show their names and slot four is
        // set to GONE with empty text.
        for (int i = 0; i < member_slots.length; i++) {
            member_slots[i].setVisibility(i < MemberArrayList.size() ? View.VISIBLE : View.GONE);
            member_names[i].setText(i < MemberArrayList.size() ? MemberArrayList.get(i) : "");
        }
        // The City picker offers the places of the directory rows loaded; a picked row shows in
        // selected_city, which covers the spinner.
        CitiesArrayList.addAll(Directory.Cities);
        // pID 1 marks this adapter as the city picker, the only value getCustomView acts on.
        spinner_city.setAdapter(new CustomSpinnerOption(this, 1, R.layout.list_item_textview, CitiesArrayList));
        // count is 0 on a fresh screen, so this resets Directory.SelectMemberCount to 0.
        Directory.SelectMemberCount = count;

        // Local areas are chosen on a separate screen; the label here is refreshed by onResume
        // when that screen closes.
        selected_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("local_lnr", "-click-");
                startActivity(new Intent(getApplicationContext(), FilterLocal.class));
            }
        });

        TempSelectedLocal_ArrayList = new ArrayList<>();
        TempSelectedLocal_ArrayList.clear();
    }

    /**
     * Ticks every member slot that has a type, in MemberArrayList order, setting its flag, drawing
     * the select background and appending the type. Types past the fourth match no branch and are
     * skipped. count and the selected_member label are left as they were.
     */
    private void set_data() {
        for (int i = 0; i < MemberArrayList.size(); i++) {
            String member = MemberArrayList.get(i);
            if (i == 0) {
                member1 = true;
                member_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                SelectedMember_ArrayList_.add(member);
            } else if (i == 1) {
                member2 = true;
                member_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                SelectedMember_ArrayList_.add(member);
            } else if (i == 2) {
                member3 = true;
                member_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                SelectedMember_ArrayList_.add(member);
            } else if (i == 3) {
                member4 = true;
                member_img4.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                SelectedMember_ArrayList_.add(member);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first show and again on each return from FilterLocal, so the label
        // follows the shared list; for example, three picked locals show "3 Selected".
        if (TempSelectedLocal_ArrayList.size() == 0) {
            selected_local.setText("Select");
        } else {
            int sizes = TempSelectedLocal_ArrayList.size();
            selected_local.setText(sizes + " Selected");
        }
        Log.e("local_area_temp_", "--" + TempSelectedLocal_ArrayList.size());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.selected_city:
                // A first tap at time t is accepted and taps up to t + 1000 ms are dropped. The 5
                // ms post opens the spinner's popup on a later turn of the message loop rather
                // than inside this click.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis(); //If everything is all right, then update lastTappedTimeInMillis...
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spinner_city.performClick();
                        }
                    }, 5);
                }
                break;
            case R.id.apply_filter:
                // The city is taken from the label text set by the spinner row click; after
                // clear_all it is the empty string.
                String city = selected_city.getText().toString();
                // Directory lists only the members matching these choices when it shows again.
                Directory.FilterCity = city;
                // Copies are handed over, so later toggles or clears on this screen do not change
                // what Directory holds.
                Directory.FilterMembers = new ArrayList<>(SelectedMember_ArrayList_);
                Directory.FilterLocals = new ArrayList<>(TempSelectedLocal_ArrayList);
                // Ends this screen through onBackPressed, returning to the screen that opened it.
                onBackPressed();
                break;
            // Example: tapping slot one then slot three gives count 2, label "2 Selected" and list
            // [type0, type2]; tapping slot one again gives count 1, "1 Selected" and [type2].
            case R.id.member_img1:
                if (member1 == false) {
                    count++;
                    member1 = true;
                    member_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                    selected_member.setText(count + " Selected");
                    SelectedMember_ArrayList_.add(MemberArrayList.get(0));
                } else if (member1 == true) {
                    count--;
                    member1 = false;
                    member_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                    if (count == 0) {
                        selected_member.setText("Select");
                    } else {
                        selected_member.setText(count + " Selected");
                    }
                    // remove(Object) drops the first entry equal to this type name, matching the
                    // single add made when the slot was ticked.
                    SelectedMember_ArrayList_.remove(MemberArrayList.get(0));
                }
                break;
            // Slots two to four repeat slot one's toggle with MemberArrayList indices 1, 2 and 3.
            case R.id.member_img2:
                if (member2 == false) {
                    count++;
                    member2 = true;
                    member_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                    selected_member.setText(count + " Selected");
                    SelectedMember_ArrayList_.add(MemberArrayList.get(1));
                } else if (member2 == true) {
                    count--;
                    member2 = false;
                    member_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                    if (count == 0) {
                        selected_member.setText("Select");
                    } else {
                        selected_member.setText(count + " Selected");
                    }
                    SelectedMember_ArrayList_.remove(MemberArrayList.get(1));
                }
                break;
            case R.id.member_img3:
                if (member3 == false) {
                    count++;
                    member3 = true;
                    member_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                    selected_member.setText(count + " Selected");
                    SelectedMember_ArrayList_.add(MemberArrayList.get(2));
                } else if (member3 == true) {
                    count--;
                    member3 = false;
                    member_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                    if (count == 0) {
                        selected_member.setText("Select");
                    } else {
                        selected_member.setText(count + " Selected");
                    }
                    SelectedMember_ArrayList_.remove(MemberArrayList.get(2));
                }
                break;
            case R.id.member_img4:
                if (member4 == false) {
                    count++;
                    member4 = true;
                    member_img4.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                    selected_member.setText(count + " Selected");
                    SelectedMember_ArrayList_.add(MemberArrayList.get(3));
                } else if (member4 == true) {
                    count--;
                    member4 = false;
                    member_img4.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                    if (count == 0) {
                        selected_member.setText("Select");
                    } else {
                        selected_member.setText(count + " Selected");
                    }
                    SelectedMember_ArrayList_.remove(MemberArrayList.get(3));
                }
                break;
            // Resets labels, count, flags, drawables and both selection lists, so the screen looks
            // as it did when it opened, except that the city label becomes empty.
            case R.id.clear_all:
                selected_city.setText("");
                selected_member.setText("Select");
                selected_local.setText("Select");
                count = 0;
                member1 = false;
                member2 = false;
                member3 = false;
                member4 = false;
                member_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                member_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                member_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                member_img4.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                SelectedMember_ArrayList_.clear();
                // Only the member count in Directory is zeroed here; FilterCity, FilterMembers and
                // FilterLocals keep their last applied values until apply_filter runs again.
                Directory.SelectMemberCount = 0;
                // Clearing the shared static list also empties what FilterLocal sees the next time
                // it opens.
                TempSelectedLocal_ArrayList.clear();
                AppController.getInstance().Toast("Filter is Cleared");
                break;
        }
    }

    /**
     * Only defers to the default back handling; menu_back and apply_filter both close the screen
     * through it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adapter for the city spinner that draws each row from list_item_textview and handles a row
     * tap itself, so the chosen city is held in selected_city's text rather than read from the
     * spinner's selection.
     */
    public class CustomSpinnerOption extends ArrayAdapter<String> {
        ArrayList<String> _objects;
        Context _context;
        int _id;

        public CustomSpinnerOption(Context context, int pID, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            _context = context;
            _objects = objects;
            _id = pID;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on each call, ignoring convertView, writes _objects.get(position)
         * into tv_id and attaches a click listener that captures position.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflator = LayoutInflater.from(_context);
            View v = inflator.inflate(R.layout.list_item_textview, parent, false);
            TextView textView = (TextView) v.findViewById(R.id.tv_id);
            textView.setText(_objects.get(position));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the adapter built with pID 1 in intilize copies the tapped city into
                    // selected_city; any other _id leaves the tap without effect.
                    if (_id == 1) {
                        selected_city.setText(_objects.get(position));
                        // Close the spinner popup by invoking its hidden detach method
                        try {
                            Method method;
                            method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                            method.setAccessible(true);
                            method.invoke(spinner_city);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return v;
        }
    }
}
