/*
 * Shows group-order members as list rows, each with the member's name and a selected or unselected
 * image. Which image is visible depends on the member's isSelected flag.
 */
package io.jalrivik.basic.adapter.add2cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.helper.dao.GroupOrderMember;

import java.util.List;

public class CartGroupOrderMemberListAdapter extends BaseAdapter {

    Context ctx;
    List<GroupOrderMember> members;
    /**
     * The inflater is fetched once from the context here and reused for every row that getView has
     * to create.
     */
    LayoutInflater lInflater;
    public static final String TAG = CartGroupOrderMemberListAdapter.class.getSimpleName();
    View rootView;

    public CartGroupOrderMemberListAdapter(Context ctx, List<GroupOrderMember> members, View rootView) {
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.members = members;
        this.rootView = rootView;
    }

    @Override
    public int getCount() {
        // The row count follows the list passed in. Changes made to that list only appear once the
        // adapter is asked to redraw.
        return members.size();
    }


    @Override
    public GroupOrderMember getItem(int position) {
        return members.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids shift whenever members are added to or
        // removed from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is. Only when there is none is a new row inflated,
        // without attaching it to the parent.
        if (view == null) {
            view = lInflater.inflate(R.layout.add_2_cart_dialog_group_order_member_dialog_item, parent, false);
        }

        GroupOrderMember member = getItem(position);

        TextView memberName = (TextView) view.findViewById(R.id.memberName);
        ImageView memberSelected = (ImageView) view.findViewById(R.id.memberSelected);
        ImageView memberUnselected = (ImageView) view.findViewById(R.id.memberUnselected);

        //Fill Data
        memberName.setText(member.getName());
        // Both images are set on every call because a recycled row may still show the previous
        // member's state. For example, a row that last showed a selected member must have its
        // selected image hidden again.
        if (member.isSelected()) {
            memberSelected.setVisibility(View.VISIBLE);
            memberUnselected.setVisibility(View.GONE);
        } else {
            memberSelected.setVisibility(View.GONE);
            memberUnselected.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
