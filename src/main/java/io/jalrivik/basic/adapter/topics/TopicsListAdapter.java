/*
 * Backs a list of topics, each row showing a name, a description and a switch that subscribes the
 * device to that topic or unsubscribes it. getView fills the row from the Topic and then attaches
 * a listener to the switch. Turning the switch on runs SubscribeToTopicAsyncTask, and turning it
 * off runs UnsubscribeFromTopicAsyncTask. When the callback receives a TopicsResponse, the topic's
 * selected flag and the held subscribedTopics list are updated. Any other result flips the switch
 * back, but only if it still shows the same topic. The switch state is always rebuilt from
 * Topic.isSelected, so recycled rows show the stored flag and not a leftover position.
 */
package io.jalrivik.basic.adapter.topics;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.topics.SubscribeToTopicAsyncTask;
import io.jalrivik.basic.async.task.topics.UnsubscribeFromTopicAsyncTask;
import io.jalrivik.basic.fragment.notifications.TopicsListFragment;
import io.jalrivik.basic.rest.domain.Topic;
import io.jalrivik.basic.rest.domain.TopicSubscriptionContent;
import io.jalrivik.basic.rest.domain.TopicUnsubscriptionContent;
import io.jalrivik.basic.rest.response.TopicsResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;

public class TopicsListAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private List<Topic> topics;
    /**
     * This list is replaced with the server's list after each successful subscribe or unsubscribe.
     */
    private List<Topic> subscribedTopics;
    /**
     * These four fields hold the views of whichever row was bound last. The switch callbacks work
     * through their own buttonView and do not use them.
     */
    private LinearLayout topicListArea;
    private TextView topicTitle;
    private TextView topicContent;
    private SwitchCompat topicSwitch;
    private TopicsListFragment topicsListFragment;


    public TopicsListAdapter(Context context, List<Topic> topics, List<Topic> subscribedTopics, TopicsListFragment topicsListFragment) {
        ctx = context;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.topics = topics;
        this.subscribedTopics = subscribedTopics;
        this.topicsListFragment = topicsListFragment;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Topic getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the topic list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // using a cache to speed up the list refresh
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.topics_list_item, parent, false);
        }

        final Topic topic = getItem(position);

        topicListArea = (LinearLayout) convertView.findViewById(R.id.topicListArea);
        topicTitle = (TextView) convertView.findViewById(R.id.topicTitle);
        topicContent = (TextView) convertView.findViewById(R.id.topicContent);
        topicSwitch = (SwitchCompat) convertView.findViewById(R.id.topicSwitch);

        // A null entry hides the row's content area; a topic shows it again on a recycled row.
        if (topic == null) {
            topicListArea.setVisibility(View.GONE);

        } else {
            topicListArea.setVisibility(View.VISIBLE);
            topicTitle.setText(topic.getName());
            topicContent.setText(topic.getDescription());

            // detach the listener so restoring the state does not trigger a request
            topicSwitch.setOnCheckedChangeListener(null);
            // The switch's topic, so a late failure reverts it only while it still shows that topic.
            topicSwitch.setTag(topic);

            // The saved flag drives the switch. A request that is still pending does not change it
            // until it succeeds.
            topicSwitch.setChecked(topic.isSelected());


            topicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    // isChecked is the new state, so true means the user just turned the topic on.
                    if (isChecked) {
                        // The subscription carries the push token, the app id from resources, the
                        // topic id and a fixed platform value.
                        TopicSubscriptionContent topicSubscriptionContent = new TopicSubscriptionContent(ContextHelper.getGcmToken(ctx), ctx.getString(R.string.internal_app_id), topic.getId(), "ANDROID");
                        // The listener is kept so that the revert path can reattach this same
                        // listener after toggling.
                        final CompoundButton.OnCheckedChangeListener listener = this;
                        SubscribeToTopicAsyncTask subscribeToTopicAsyncTask = new SubscribeToTopicAsyncTask(ctx, topicSubscriptionContent, ContextHelper.getUserToken(ctx),
                                new AsyncTaskCallBack() {
                                    @Override
                                    public void onTaskCompleted(Object response) {
                                        if (response instanceof TopicsResponse) {
                                            TopicsResponse topicsResponse = (TopicsResponse) response;
                                            // Both the entry at the bound position and the
                                            // captured topic are marked. Normally they are the
                                            // same object.
                                            topics.get(position).setSelected(true);

                                            subscribedTopics = topicsResponse.getSubscribeTopics();
                                            topic.setSelected(true);
                                        } else if (buttonView.getTag() == topic) {
                                            // revert the switch without firing the listener again
                                            buttonView.setOnCheckedChangeListener(null);
                                            // For example, the user turns the switch on, the
                                            // request fails and the switch goes back to off, while
                                            // topic.isSelected stays false.
                                            buttonView.toggle();
                                            buttonView.setOnCheckedChangeListener(listener);

                                        }


                                    }
                                });
                        subscribeToTopicAsyncTask.execute("");

                    } else {
                        // Unlike the subscribe request, this one carries only the app id and the
                        // topic id.
                        TopicUnsubscriptionContent topicUnsubscriptionContent = new TopicUnsubscriptionContent(ctx.getString(R.string.internal_app_id), topic.getId());
                        final CompoundButton.OnCheckedChangeListener listener = this;
                        UnsubscribeFromTopicAsyncTask unsubscribeFromTopicAsyncTask = new UnsubscribeFromTopicAsyncTask(ctx, topicUnsubscriptionContent, ContextHelper.getUserToken(ctx),
                                new AsyncTaskCallBack() {
                                    @Override
                                    public void onTaskCompleted(Object response) {
                                        if (response instanceof TopicsResponse) {
                                            TopicsResponse topicsResponse = (TopicsResponse) response;
                                            topics.get(position).setSelected(false);
                                            subscribedTopics = topicsResponse.getSubscribeTopics();
                                            // On success the topic is stored as unselected, which
                                            // matches the switch the user already turned off.
                                            topic.setSelected(false);
                                        } else if (buttonView.getTag() == topic) {
                                            buttonView.setOnCheckedChangeListener(null);
                                            buttonView.toggle();
                                            buttonView.setOnCheckedChangeListener(listener);
                                        }

                                    }
                                });
                        unsubscribeFromTopicAsyncTask.execute("");
                    }
                }


            });

        }
        return convertView;
    }


}
