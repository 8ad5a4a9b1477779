/*
 * Shows the user's notifications in a swipe-to-refresh page and loads them once when the view is
 * created and again on each pull-down gesture. Both loads run UserNotificationsAsyncTask with the
 * hosting activity, the inflated root view and the message id read from the fragment arguments.
 * Only the refresh load also receives the SwipeRefreshLayout.
 */
package io.jalrivik.basic.fragment.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.UserNotificationsAsyncTask;

public class NotificationsListFragment extends Fragment {

    /**
     * Stays -1 only when the fragment has no arguments; with arguments but no "GCM_MESSAGE_ID"
     * key, Bundle.getLong gives 0 instead.
     */
    long messageId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.notification_list_view, container, false);

        if (getArguments() != null) {
            messageId = getArguments().getLong("GCM_MESSAGE_ID");
        }

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshPage);
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.theme_main_color),
                getActivity().getResources().getColor(R.color.theme_main_color_dark));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh task is built on each refresh because an AsyncTask instance may be
                // executed only once.
                UserNotificationsAsyncTask refreshTask = new UserNotificationsAsyncTask(getActivity(), rootView, messageId, swipeRefreshLayout);
                refreshTask.execute("");
            }
        });

        // The first load passes null where the refresh load passes the layout.
        UserNotificationsAsyncTask userNotificationsAsyncTask = new UserNotificationsAsyncTask(getActivity(), rootView, messageId, null);
        userNotificationsAsyncTask.execute("");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
