/*
 * Feeds a ListView with group order members. Each row shows the member's full name and, as a
 * letter avatar, the first character of the name upper-cased.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.helper.dao.GroupOrderMember;

import java.util.ArrayList;

public class GroupOrderMemberListAdapter extends BaseAdapter {
    public static final String TAG = "GroupOrderMemberListAdapter";

    Context ctx;
    LayoutInflater lInflater;
    ArrayList<GroupOrderMember> members;
    /**
     * Stored from the constructor; getView never reads it.
     */
    View rootView;

    public GroupOrderMemberListAdapter(Context context, ArrayList<GroupOrderMember> members, View rootView) {
        ctx = context;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.members = members;
        this.rootView = rootView;
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return members.size();
    }

    // элемент по позиции
    @Override
    public GroupOrderMember getItem(int position) {
        return members.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.group_ordering_fragment_member_item, parent, false);
        }

        // The item is read through getItem, so positions follow the members list passed to the
        // constructor.
        final GroupOrderMember member = getItem(position);

        TextView memberProfileLetterTxt = (TextView) view.findViewById(R.id.memberProfileLetter);
        TextView memberNameTxt = (TextView) view.findViewById(R.id.memberNameText);
        // The remove button is looked up for each row, but no listener is attached to it in this
        // method.
        LinearLayout removeMemberBtn = (LinearLayout) view.findViewById(R.id.removeMemberButton);


        // The name must be non-empty: charAt(0) on an empty string throws
        // StringIndexOutOfBoundsException. For example, "maria" becomes the letter "M".
        memberProfileLetterTxt.setText(String.valueOf(member.getName().charAt(0)).toUpperCase());
        memberNameTxt.setText(member.getName());

        return view;
    }
}
