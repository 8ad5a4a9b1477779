/*
 * Lists dine-in areas built from CheckoutDineInSizeSelectionFormat entries, showing each area's
 * name. The area whose name equals the selected name given to the constructor is marked. getCount
 * and getItem read the backing list by position, and getView recycles or inflates a row, writes
 * the name and shows one of two bullet images. Selection is compared by area name, so areas
 * sharing a name would all appear selected.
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
import io.jalrivik.basic.util.helper.CheckoutDineInSizeSelectionFormat;

import java.util.List;

public class DineInAreaSelectionAdapter  extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * Name of the area to mark. It is compared with getAreaName, so it must use the same spelling
     * and case.
     */
    private String selectedArea;
    private List<CheckoutDineInSizeSelectionFormat> dineInAreas;

    public DineInAreaSelectionAdapter(Context ctx, List<CheckoutDineInSizeSelectionFormat> dineInAreas
            ,String selectedArea) {
        this.ctx = ctx;
        this.dineInAreas = dineInAreas;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedArea = selectedArea;

    }

    @Override
    public int getCount() {
        return dineInAreas.size();
    }

    @Override
    public Object getItem(int i) {
        return dineInAreas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only meaningful while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CheckoutDineInSizeSelectionFormat dineInArea = (CheckoutDineInSizeSelectionFormat) getItem(i);

        if(view == null) {
            // A new row is inflated only when none is recycled, using the parent for layout params
            // without attaching to it.
            view = lInflater.inflate(R.layout.checkout_fragment_additional_notes_reservation_area_item, viewGroup, false);
        }
        TextView dineInAreaName = (TextView) view.findViewById(R.id.dineInAreaName);
        ImageView selectedBullet = (ImageView) view.findViewById(R.id.areaSelected);
        ImageView unselectedBullet = (ImageView) view.findViewById(R.id.areaUnSelected);

        dineInAreaName.setText(dineInArea.getAreaName());

        // getAreaName must not return null. For example, selectedArea "Terrace" marks only the row
        // named exactly "Terrace", and a null selectedArea marks none.
        if(dineInArea.getAreaName().equals(selectedArea)) {
            selectedBullet.setVisibility(View.VISIBLE);
            unselectedBullet.setVisibility(View.GONE);
        } else {
            selectedBullet.setVisibility(View.GONE);
            // Unselected rows show the unselected image rather than blank space, and both images
            // are set so recycled rows start clean.
            unselectedBullet.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
