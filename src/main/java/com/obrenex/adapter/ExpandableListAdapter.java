package com.obrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.common.SelectedMenu;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.MenuModel;

import java.util.HashMap;
import java.util.List;

/**
 * Drawer rows of DashBoard. Headers and children show a MenuModel's icon and name; a header whose
 * count is not "" shows the stored unread message count. The row at selectedGroup (and its child
 * at selectedChild) is drawn selected. Taps are reported through SelectedMenu.SelectedItem: a
 * header as (group, -1, true, isGroup), a child as (group, child, false, true).
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    Context context;
    private List<MenuModel> listDataHeader;
    /**
     * Leaf headers map to null, not to an empty list.
     */
    private HashMap<MenuModel, List<MenuModel>> listDataChild;
    SelectedMenu selectedMenu;
    int selectedGroup, selectedChild;

    public ExpandableListAdapter(Context context, List<MenuModel> listDataHeader, HashMap<MenuModel, List<MenuModel>> listChildData,
                                 SelectedMenu selectedMenu, int selectedGroup, int selectedChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        this.selectedMenu = selectedMenu;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_child_view, parent, false);
        }
        MenuModel model = getChild(groupPosition, childPosition);
        LinearLayout ln_child = (LinearLayout) convertView.findViewById(R.id.ln_child);
        ImageView img_child = (ImageView) convertView.findViewById(R.id.img_child);
        TextView tv_child = (TextView) convertView.findViewById(R.id.tv_child);

        tv_child.setText(model.menuName);
        img_child.setImageResource(model.icon);
        boolean selected = groupPosition == selectedGroup && childPosition == selectedChild;
        ln_child.setBackgroundColor(context.getResources().getColor(selected ? R.color.colorGray : R.color.white));
        tv_child.setTextColor(context.getResources().getColor(selected ? R.color.base_blue : R.color.font_color));

        // DashBoard keeps this adapter on a child tap, so the highlight is moved here.
        ln_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedChild = childPosition;
                notifyDataSetChanged();
                selectedMenu.SelectedItem(groupPosition, childPosition, false, true);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MenuModel> children = listDataChild.get(listDataHeader.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_group_view, parent, false);
        }
        final MenuModel model = getGroup(groupPosition);
        LinearLayout ln_menu = (LinearLayout) convertView.findViewById(R.id.ln_menu);
        ImageView img_menu = (ImageView) convertView.findViewById(R.id.img_menu);
        TextView tv_menu = (TextView) convertView.findViewById(R.id.tv_menu);
        TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);

        tv_menu.setText(model.menuName);
        img_menu.setImageResource(model.icon);

        // Only rows built with a count (Inbox, "0") carry the badge; it shows the unread count
        // stored from the last getinboxmessages/getfollowerinfo answer, hidden when none.
        String count = "";
        if (!model.count.equalsIgnoreCase("")) {
            count = new Shaved_shared_preferences(context).get_MessageCount();
        }
        if (!count.equalsIgnoreCase("") && !count.equalsIgnoreCase("0")) {
            tv_count.setText(count);
            tv_count.setVisibility(View.VISIBLE);
        } else {
            tv_count.setVisibility(View.GONE);
        }

        boolean selected = groupPosition == selectedGroup;
        ln_menu.setBackgroundColor(context.getResources().getColor(selected ? R.color.colorGray : R.color.white));
        tv_menu.setTextColor(context.getResources().getColor(selected ? R.color.base_blue : R.color.font_color));

        // A header tap: DashBoard rebuilds this adapter around the tapped row, then expands or
        // collapses a group, or closes the drawer and opens the screen of a leaf row.
        ln_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMenu.SelectedItem(groupPosition, -1, true, model.isGroup);
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
