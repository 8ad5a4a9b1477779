/*
 * Loads the topic list through TopicsAsyncTask when the view is created and shows one of three
 * states in the data-bound layout: an error panel, an empty message, or the list. On a
 * TopicsResponse it saves the system user id through ContextHelper, marks each topic whose id
 * matches a subscribed topic as selected, and hands both lists to TopicsListAdapter. A null
 * response or a response of any other type shows the error panel.
 */
package io.jalrivik.basic.fragment.notifications;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.topics.TopicsListAdapter;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.topics.TopicsAsyncTask;
import io.jalrivik.basic.databinding.TopicsListViewBinding;
import io.jalrivik.basic.rest.domain.Topic;
import io.jalrivik.basic.rest.response.TopicsResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicsListFragment extends Fragment {

    /**
     * Kept in a field because the task callback and onResponseSuccess reach the views through it
     * after onCreateView has returned.
     */
    TopicsListViewBinding topicsListViewBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        topicsListViewBinding = DataBindingUtil.inflate(inflater, R.layout.topics_list_view, container, false);

        new TopicsAsyncTask(getActivity(), new AsyncTaskCallBack() {
            @Override
            public void onTaskCompleted(Object response) {

                // Null and non-TopicsResponse results take the same path: the error panel is shown
                // and both the content and the empty views are hidden.
                if(response != null) {
                    if(response instanceof TopicsResponse) {

                        TopicsResponse topicsResponse = (TopicsResponse)response;
                        // The system user id is stored before the list is built, whether or not
                        // the response holds any topics.
                        ContextHelper.saveTopicsSystemUserId(getActivity(), topicsResponse.getSystemUserId());

                        onResponseSuccess(topicsListViewBinding.topicsListOrder, topicsResponse);
                    } else {
                        topicsListViewBinding.topicsError500.setVisibility(View.VISIBLE);
                        topicsListViewBinding.topicsContent.setVisibility(View.GONE);
                        topicsListViewBinding.topicsEmpty.setVisibility(View.GONE);
                    }
                } else {
                    topicsListViewBinding.topicsError500.setVisibility(View.VISIBLE);
                    topicsListViewBinding.topicsContent.setVisibility(View.GONE);
                    topicsListViewBinding.topicsEmpty.setVisibility(View.GONE);
                }
            }
        }).execute("");

        return topicsListViewBinding.getRoot();
    }

    /**
     * The listView passed in is the binding's topicsListOrder, so the adapter goes onto the same
     * view made visible below.
     */
    private void onResponseSuccess(ListView listView, TopicsResponse result) {
        topicsListViewBinding.topicsError500.setVisibility(View.GONE);

        // A missing or empty topic list shows the empty message, and no adapter is set in that
        // case.
        if(result.getTopics() == null || result.getTopics().isEmpty()) {
            topicsListViewBinding.topicsContent.setVisibility(View.GONE);
            topicsListViewBinding.topicsEmpty.setVisibility(View.VISIBLE);
        } else {
            topicsListViewBinding.topicsContent.setVisibility(View.VISIBLE);
            topicsListViewBinding.topicsEmpty.setVisibility(View.GONE);
            topicsListViewBinding.topicsListOrder.setVisibility(View.VISIBLE);

            List<Topic> topics = new ArrayList<>();
            if(result.getTopics() != null)
                topics = result.getTopics();

            // A missing subscribed list is treated as empty, which leaves every topic unselected.
            List<Topic> subscribedTopics = new ArrayList<>();
            if(result.getSubscribeTopics() != null)
                subscribedTopics = result.getSubscribeTopics();

            // Each topic is first cleared and then set only when some subscribed entry has an
            // equal id; for example topics with ids 1, 2 and 3 against subscribed id 2 leave only
            // topic 2 selected. The flags are written onto the Topic objects held by the response.
            for(int i=0; i<topics.size(); i++) {
                topics.get(i).setSelected(false);
                for (int j = 0; j < subscribedTopics.size(); j++) {
                    if (topics.get(i).getId().equals(subscribedTopics.get(j).getId())) {
                        topics.get(i).setSelected(true);
                        break;
                    }
                }
            }

            // The adapter gets both lists plus this fragment as its last argument.
            TopicsListAdapter topicsListAdapter = new TopicsListAdapter(getActivity(), topics, subscribedTopics, this);
            listView.setAdapter(topicsListAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
