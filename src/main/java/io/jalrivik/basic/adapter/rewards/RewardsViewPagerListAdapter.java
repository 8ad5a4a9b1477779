/*
 * Shows each campaign of a RewardsViewPagerListView as a RecyclerView row that holds a swipeable
 * ViewPager of its stamp cards, with a TabLayout page indicator. Each bind builds a new
 * StampCardViewPagerAdapter from the campaign's stamp card views and hands it the context,
 * currency and reserve listener held here. When a row is recycled, its current page is stored
 * under its adapter position in mViewPageStates. The next bind of that position moves the pager
 * back to that page, so a campaign scrolled away and back keeps its card.
 */
package io.jalrivik.basic.adapter.rewards;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.helper.dao.RewardsViewPagerListView;
import io.jalrivik.basic.util.helper.dao.rewards.CampaignViewSwiper;
import io.jalrivik.basic.util.widget.DepthPageTransformer;

import java.util.HashMap;

public class RewardsViewPagerListAdapter extends RecyclerView.Adapter<RewardsViewPagerListAdapter.RewardsViewPagerViewHolder> {
    private static final String TAG = RewardsViewPagerListAdapter.class.getSimpleName();
    RewardsViewPagerListView rewardsViewPagerListView;
    Context context;
    private String businessCurrency;
    private ListItemCallback.StampCardReserveListener stampCardReserveListener;
    /**
     * Maps adapter position to the last page shown in that row. It is written in onViewRecycled
     * and read in setupViewPager; entries are only added or overwritten.
     */
    private HashMap<Integer, Integer> mViewPageStates = new HashMap<>();


    public RewardsViewPagerListAdapter(RewardsViewPagerListView rewardsViewPagerListView, Context context, String businessCurrency, ListItemCallback.StampCardReserveListener stampCardReserveListener) {
        this.rewardsViewPagerListView = rewardsViewPagerListView;
        this.context = context;
        this.businessCurrency = businessCurrency;
        this.stampCardReserveListener = stampCardReserveListener;

    }

    @Override
    public RewardsViewPagerListAdapter.RewardsViewPagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_rewards_list_view_item, parent, false);
        return new RewardsViewPagerViewHolder(view);
    }

    @Override
    public void onViewRecycled(RewardsViewPagerViewHolder holder) {
        // The page is saved before the holder is reused. For example, row 3 recycled while it
        // shows card 2 stores 3→2, and the next bind of row 3 reopens card 2.
        mViewPageStates.put(holder.getAdapterPosition(), holder.rewardCardViewPager.getCurrentItem());
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final RewardsViewPagerListAdapter.RewardsViewPagerViewHolder holder, int position) {
        CampaignViewSwiper campaignViewSwiper = rewardsViewPagerListView.getCampaignViews().get(position);
        setupViewPager(campaignViewSwiper, holder, position);
    }

    private void setupViewPager(CampaignViewSwiper campaignViewSwiper, RewardsViewPagerListAdapter.RewardsViewPagerViewHolder holder, int position) {
        // A new adapter is made on every bind, so a recycled pager never keeps the previous
        // campaign's cards.
        StampCardViewPagerAdapter adapter = new StampCardViewPagerAdapter(stampCardReserveListener, campaignViewSwiper.getStampCardViews(), context, businessCurrency);
        // Passing true sets reverse drawing order for the pages under the depth transformer.
        holder.rewardCardViewPager.setPageTransformer(true, new DepthPageTransformer());

        holder.rewardCardViewPager.setAdapter(adapter);
        // The indicator is wired only when there is more than one card, and unwired otherwise, so a
        // single card shows no dots, also on a recycled row.
        if (adapter.getCount() > 1) {
            holder.indicator.setupWithViewPager(holder.rewardCardViewPager, true);

        } else {
            holder.indicator.setupWithViewPager(null);
        }
        // This has to come after setAdapter, because the pager can only select a page once its
        // adapter supplies the pages. Positions never recycled stay on the page the new adapter
        // starts with.
        if(mViewPageStates.containsKey(position)) {
            holder.rewardCardViewPager.setCurrentItem(mViewPageStates.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the list view on every call, so it follows the campaign list as
        // it stands.
        return rewardsViewPagerListView.getCampaignViews().size();
    }

    public class RewardsViewPagerViewHolder extends RecyclerView.ViewHolder {
        ViewPager rewardCardViewPager;
        TabLayout indicator;


        public RewardsViewPagerViewHolder(View view) {
            super(view);
            rewardCardViewPager = (ViewPager) view.findViewById(R.id.rewardsStatCardViewPager);
            indicator = (TabLayout) view.findViewById(R.id.indicator);
        }
    }
}
