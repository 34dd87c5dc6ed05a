package com.obrenex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Direct;
import com.obrenex.common.Const;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Directory rows. A row whose FirstChar is set opens its letter's section with a header; then
 * the picture, full name (surname first, as the screen builds it), title and state. The phone
 * number and email are shown only when the member's IsMobilePrivacy / IsEmailPrivacy is not on.
 */
public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.MyViewHolder> {
    Activity activity;
    private ArrayList<Direct> arrayList = new ArrayList<>();

    /**
     * The screen appends later pages to this same list and calls notifyDataSetChanged().
     */
    public DirectoryAdapter(ArrayList<Direct> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.directory_adp_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        Direct direct = arrayList.get(listPosition);
        show(holder.tv_letter, direct.getFirstChar().toUpperCase());
        show(holder.tv_name, direct.getFullName().trim());
        show(holder.tv_title, direct.getTitle());
        show(holder.tv_state, direct.getStateName());
        show(holder.tv_phone, isPrivate(direct.getIsMobilePrivacy()) || direct.getMobileNumber().equalsIgnoreCase("")
                ? "" : (direct.getISDCode() + " " + direct.getMobileNumber()).trim());
        show(holder.tv_email, isPrivate(direct.getIsEmailPrivacy()) ? "" : direct.getEmail());

        String ProfilePic = direct.getProfilePic();
        if (!ProfilePic.equalsIgnoreCase("") && !ProfilePic.equalsIgnoreCase("null")) {
            Picasso.with(activity).load(Const.URL_BASE_PROFILE + ProfilePic).placeholder(R.drawable.profile_pic_male)
                    .error(R.drawable.profile_pic_male).into(holder.img_profile);
        } else {
            Picasso.with(activity).cancelRequest(holder.img_profile);
            holder.img_profile.setImageResource(R.drawable.profile_pic_male);
        }
    }

    static boolean isPrivate(String flag) {
        return flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("1");
    }

    /**
     * Empty values and the text "null" hide the view, so recycled rows keep no old text.
     */
    private void show(TextView view, String text) {
        if (text.equalsIgnoreCase("") || text.equalsIgnoreCase("null")) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_letter, tv_name, tv_title, tv_state, tv_phone, tv_email;
        CircleImageView img_profile;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_letter = (TextView) itemView.findViewById(R.id.tv_letter);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_email = (TextView) itemView.findViewById(R.id.tv_email);
            img_profile = (CircleImageView) itemView.findViewById(R.id.img_profile);
        }
    }
}
