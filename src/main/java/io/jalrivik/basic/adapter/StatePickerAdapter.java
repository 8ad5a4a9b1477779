/*
 * Lists states for a picker and marks the one whose name equals the selected location with a
 * visible bullet.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.State;

import java.util.List;

public class StatePickerAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater lInflater;
    private List<State> states;
    /**
     * Compared by exact string equality with each state's name; a null value matches no row.
     */
    private String selectedLocation;

    public StatePickerAdapter(Context ctx, List<State> states, String selectedLocation) {
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.states = states;
        this.selectedLocation = selectedLocation;
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public Object getItem(int position) {
        return states.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is needed because getItem returns Object.
        State state = (State) getItem(position);

        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.activity_checkout_delivery_location_state_item, parent, false);
        }

        TextView deliveryAddress = (TextView) convertView.findViewById(R.id.stateName);
        ImageView selectedBullet = (ImageView) convertView.findViewById(R.id.stateSelected);
        ImageView unselectedBullet = (ImageView) convertView.findViewById(R.id.stateUnSelected);

        deliveryAddress.setText(state.getState());

        // The match is case-sensitive, and state.getState() must not be null here. Both bullets
        // are set on every call, so a recycled row never keeps an old selection.
        if (state.getState().equals(selectedLocation)) {
            selectedBullet.setVisibility(View.VISIBLE);
            unselectedBullet.setVisibility(View.GONE);
        } else {
            selectedBullet.setVisibility(View.GONE);
            // The unselected bullet uses INVISIBLE instead of GONE, so it keeps its space in the
            // row while hidden.
            unselectedBullet.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
