/*
 * Lets a signed-in user build a named member list for a group order and start or stop it.
 * onCreateView sends users without a token to sign-in, then fills the members list from the stored
 * group order info. It picks the member list or the empty view by whether members exist, and the
 * start or stop button by whether the stored order is active. Adding a member updates both the
 * in-memory list shown by the adapter and the stored info through GroupOrderHelper. Starting needs
 * at least two members. The members list and the two layouts are shared between onCreateView and
 * the click listeners.
 */
package io.jalrivik.basic.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.adapter.GroupOrderMemberListAdapter;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.GroupOrderHelper;
import io.jalrivik.basic.util.helper.dao.GroupOrderInfo;
import io.jalrivik.basic.util.helper.dao.GroupOrderMember;

import java.util.ArrayList;

public class GroupOrderingFragment extends Fragment {

    private static final String TAG = "GroupOrderingFragment";

    GroupOrderMemberListAdapter memberListAdapter;
    /**
     * The list object handed to the adapter. The add listener appends to it directly, so
     * notifyDataSetChanged is enough to show a new name.
     */
    ArrayList<GroupOrderMember> members = new ArrayList<>();
    LinearLayout emptyView, contentView;
    String userToken;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "OnCreateView GroupOrderingFragment");

        View rootView = inflater.inflate(R.layout.group_ordering_fragment_main, container, false);

        userToken = ContextHelper.getUserToken(getActivity());

        // An empty token means no signed-in user. Sign-in is started, but the rest of the view is
        // still built and returned.
        if(userToken.isEmpty()) {
            redirectToLogin();
        }

        Button memberAddButton = rootView.findViewById(R.id.addOrderGroupMemberButton);
        Button startGroupOrderButton = rootView.findViewById(R.id.startGroupOrderButton);
        Button stopGroupOrderButton = rootView.findViewById(R.id.stopGroupOrderButton);
        ListView memberListView = rootView.findViewById(R.id.groupOrderMemberList);
        emptyView = rootView.findViewById(R.id.groupOrderMemberEmptyView);
        contentView = rootView.findViewById(R.id.groupOrderMemberListArea);

        GroupOrderInfo groupOrderInfo = GroupOrderHelper.getGroupOrderInfo(getActivity());

        // With null info or no stored members, only the empty view is set. The start and stop
        // buttons keep the visibility from the layout. Stored members are copied by name alone.
        if (groupOrderInfo != null && !groupOrderInfo.getMembers().isEmpty()) {
            for(GroupOrderMember member : groupOrderInfo.getMembers()) {
                members.add(new GroupOrderMember(member.getName()));
            }
            renderContentView();

            // An active order shows only Stop and an inactive one shows only Start, so one button
            // is never shown alongside the other.
            if(groupOrderInfo.isActive()) {
                stopGroupOrderButton.setVisibility(View.VISIBLE);
                startGroupOrderButton.setVisibility(View.GONE);

            } else {
                stopGroupOrderButton.setVisibility(View.GONE);
                startGroupOrderButton.setVisibility(View.VISIBLE);
            }
        } else {
            renderEmptyView();
        }

        // The adapter also gets rootView, so it can update parts of the screen outside the list.
        memberListAdapter = new GroupOrderMemberListAdapter(getActivity(), members, rootView);

        memberListView.setAdapter(memberListAdapter);

        memberAddButton.setOnClickListener(onAddGroupMember(rootView));
        stopGroupOrderButton.setOnClickListener(onStopGroupOrder());
        startGroupOrderButton.setOnClickListener(onStartGroupOrder());

        return rootView;
    }

    private void redirectToLogin() {
        Intent signInIntent = new Intent(getActivity(), SignInActivity.class);
        // The GROUP_ORDERING fragment name travels as an extra under SIGN_IN_ACTIVITY_FRAG_INTENT
        // to SignInActivity.
        signInIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", ContextHelper.MainActivityFragments.GROUP_ORDERING.toString());
        startActivity(signInIntent);
    }

    public View.OnClickListener onStopGroupOrder() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored group order is reset here; the members list and button
                // visibility on screen are not changed by this listener.
                GroupOrderHelper.resetGroupOrder(getActivity());
            }
        };
    }

    public View.OnClickListener onStartGroupOrder() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Needs two or more members. With a single member the empty-members caption is
                // shown as a toast and nothing is activated. Otherwise the order is activated and
                // MainActivity is started.
                if(members.size() >= 2) {
                    GroupOrderHelper.activateOrder(getActivity());
                    ContextHelper.displayToast(getString(R.string.group_ordering_screen_start_order_toast), getActivity());
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                } else {
                    ContextHelper.displayToast(getString(R.string.group_ordering_screen_empty_members_view_caption), getActivity());
                }
            }
        };
    }

    private void renderContentView() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void renderEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * rootView is captured so the EditText is looked up at click time.
     */
    public View.OnClickListener onAddGroupMember(final View rootView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText newMemberEditText = rootView.findViewById(R.id.newMemberEditText);
                String memberName = newMemberEditText.getText().toString();

                // A blank or whitespace-only entry is rejected, but an accepted name is stored
                // untrimmed, so " Ann " keeps its spaces.
                if (memberName.trim().isEmpty()) {
                    ContextHelper.displayToast(getString(R.string.group_ordering_screen_empty_member_name), getActivity());
                } else {
                    // The first accepted member switches the screen from the empty view to the
                    // member list.
                    if(members.isEmpty()) {
                        renderContentView();
                    }
                    members.add(new GroupOrderMember(memberName));
                    GroupOrderHelper.addMember(getActivity(), memberName);
                    memberListAdapter.notifyDataSetChanged();
                    newMemberEditText.setText("");
                }
            }
        };
    }
}
