/*
 * Hosts the user's message list in a ViewPager with a TabLayout, plus a second topics tab when the
 * business has the notification-topics plugin. An incoming message id from the arguments is
 * forwarded to the message list fragment.
 */
package io.jalrivik.basic.fragment.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.jalrivik.basic.R;
import io.jalrivik.basic.fragment.notifications.NotificationsListFragment;
import io.jalrivik.basic.fragment.notifications.TopicsListFragment;
import io.jalrivik.basic.rest.domain.PluginSummary;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.widget.ViewPagerAdapter;

public class NotificationsFragment extends Fragment {


    private TabLayout messagesTabLayout;
    public ViewPager messagesViewPager;
    /**
     * -1 is kept only when the fragment has no arguments at all. Bundle.getLong returns 0 for an
     * arguments bundle that lacks GCM_MESSAGE_ID.
     */
    long messageId = -1;
    private NotificationsListFragment notificationsListFragment;
    private TopicsListFragment topicsListFragment;
    private boolean isTopicsEnabled;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notifications_and_topics_view,
                container, false);

        if (getArguments() != null) {
            messageId = getArguments().getLong("GCM_MESSAGE_ID");
        }
        messagesViewPager = (ViewPager) rootView.findViewById(R.id.messagesViewPager);
        messagesTabLayout = (TabLayout) rootView.findViewById(R.id.messagesTabLayout);
        notificationsListFragment = new NotificationsListFragment();

        // Topics are enabled only if some plugin in the business summary has the id
        // Jalrivik-Notification-Topics. The loop stops at the first match, and a null or empty
        // summary leaves the flag false.
        isTopicsEnabled = false;
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(getActivity());
        if (businessInfo.getPluginSummary() != null && !businessInfo.getPluginSummary().isEmpty()) {
            for (PluginSummary plugin : businessInfo.getPluginSummary()) {
                if (plugin.getId().equals("Jalrivik-Notification-Topics")) {
                    isTopicsEnabled = true;
                    break;
                }
            }
        }

        // An id is always passed to the list fragment: -1 or 0 when none arrived.
        Bundle bundle = new Bundle();
        bundle.putLong("GCM_MESSAGE_ID", messageId);
        notificationsListFragment.setArguments(bundle);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(notificationsListFragment, getString(R.string.user_notifications_messages_tab_title));
        if (isTopicsEnabled) {
            topicsListFragment = new TopicsListFragment();
            adapter.addFragment(topicsListFragment, getString(R.string.user_notifications_topics_tab_title));
        }
        messagesViewPager.setAdapter(adapter);
        messagesTabLayout.setupWithViewPager(messagesViewPager);
        // With only the messages page there is a single tab, so the strip is hidden. It is still
        // bound to the pager first.
        if(!isTopicsEnabled){
            messagesTabLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.user_notifications_screen_title);
    }
}
