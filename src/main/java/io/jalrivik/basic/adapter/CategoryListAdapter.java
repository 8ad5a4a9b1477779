/*
 * Shows categories in a ListView, reusing a row view when one is passed in and binding the id,
 * name, image and item count on each call. Tapping a row opens ProductsActivity with that
 * category's id and name as extras. The list is given to the constructor and read by position.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.util.ImageLoadHelper;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {

	public static final String TAG = "CategoryListAdapter";

	Context ctx;
	LayoutInflater lInflater;
	/**
	 * Held by reference; getCount and getItem read it on each call.
	 */
	ArrayList<CategoryCache> categories;

	public CategoryListAdapter(Context context, ArrayList<CategoryCache> categoryList) {
		ctx = context;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		categories = categoryList;
	}

	// кол-во элементов
	@Override
	public int getCount() {
		return categories.size();
	}

	// элемент по позиции
	@Override
	public CategoryCache getItem(int position) {
		return categories.get(position);
	}

	// id по позиции
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is reordered or changes size.
		return position;
	}

	// пункт списка
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// используем созданные, но не используемые view
		View row = view;
		if (row == null) {
			// Passing the parent with attach false lets the row's layout params resolve against
			// the ListView without adding it.
			row = lInflater.inflate(R.layout.category_list_item, viewGroup, false);
		}

		final CategoryCache category = getItem(position);

		TextView categoryId, categoryName, categoryItemCount;
		KenBurnsView categoryImage;
		LinearLayout itemCountArea;

		// The row's views are looked up on every call, because no holder is kept.
		categoryId = (TextView) row.findViewById(R.id.categoryId);
		categoryName = (TextView) row.findViewById(R.id.categoryName);
		categoryItemCount = (TextView) row.findViewById(R.id.categoryItemCount);
		categoryImage = (KenBurnsView) row.findViewById(R.id.categoryImage);
		itemCountArea = (LinearLayout) row.findViewById(R.id.categoryItemCountArea);

		// A null image URL skips loading and is only logged.
		if(category.getImage()!=null) {
			Log.d("CategoryList", "Loading Image for URL [" + category.getImage() + "]");
			ImageLoadHelper.loadImage(category.getImage(),categoryImage);
		}else{
			Log.d("CategoryList", "Invalid Image for URL [" + category.getImage() + "]");
		}

		if(category!=null) {
			categoryId.setText(category.getId());
			categoryName.setText(category.getName());
			// A count of 0 or less hides the count area; a positive count such as 5 shows "5".
			if(category.getItemCount()>0){
				itemCountArea.setVisibility(View.VISIBLE);
				categoryItemCount.setText(String.valueOf(category.getItemCount()));
			}else{
				itemCountArea.setVisibility(View.GONE);
			}
		}
		// The listener is replaced on every bind, so a reused row opens the category now bound to
		// it.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ctx, ProductsActivity.class);
				intent.putExtra("CATEGORY_ID_INTENT",category.getId());
				intent.putExtra("CATEGORY_NAME_INTENT",category.getName());
				ctx.startActivity(intent);
			}
		});
		return row;
	}
}
