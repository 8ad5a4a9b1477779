/*
 * Shows cart items in a ListView, with a remove button revealed by swiping a row from its right
 * edge. The remove button calls notifyChanged, which updates the stored cart and drops the item.
 * It also adjusts the count and total in rootView and switches to an empty message when nothing is
 * left. Whether prices show depends on the pre_order_required boolean resource. The row view
 * fields are reassigned on every getView, so they refer to the row bound last.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.widget.FontAwesomeButton;

import java.util.ArrayList;

public class PreOrderListAdapter extends BaseAdapter {
    public static final String TAG = "PreOrderListAdapter";

    Context ctx;
    View rootView;
    LayoutInflater lInflater;
    ArrayList<ProductListItem> productListItemList;
    ListView preOrderFragementListView;
    /**
     * Only stored and returned by its getter and setter; nothing else here reads it.
     */
    int selectedItem;

    /**
     * Overwritten by each getView call; the remove listener relies on its captured position, not
     * on these fields.
     */
    TextView itemId;
    TextView itemName;
    TextView itemPrice;
    LinearLayout itemArea;

    FontAwesomeButton removePreOrderButton;

    public PreOrderListAdapter(Context context, ArrayList<ProductListItem> items, ListView listView, View rootView) {
        ctx = context;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        productListItemList = items;
        preOrderFragementListView = listView;
        this.rootView = rootView;
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return productListItemList.size();
    }

    // элемент по позиции
    @Override
    public ProductListItem getItem(int position) {
        return productListItemList.get(position);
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
            view = lInflater.inflate(R.layout.my_cart_item, parent, false);
        }

        ProductListItem product = getItem(position);

        itemArea = (LinearLayout) view.findViewById(R.id.itemArea);
        // Setting a listener, even an empty one, makes the whole row clickable, so taps on it are
        // consumed and do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        itemId = (TextView) view.findViewById(R.id.itemId);
        removePreOrderButton = (FontAwesomeButton) view.findViewById(R.id.removeItemButton);
        itemName = (TextView) view.findViewById(R.id.itemName);
        itemPrice = (TextView) view.findViewById(R.id.itemPrice);

        removePreOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Cancel Button - Item ID " + position);
                // position is the one captured at bind time; notifyDataSetChanged at the end of
                // notifyChanged rebinds the rows so later taps carry the shifted positions.
                notifyChanged(position);
            }
        });


        Resources resources = view.getResources();
        // When this flag is false, every row's price is blanked regardless of the item's price.
        boolean preOrderEnabled = resources.getBoolean(R.bool.pre_order_required);

        // A null entry keeps its row but hides the item area; the visible branch sets it back to
        // VISIBLE for recycled rows.
        if (product == null) {
            itemArea.setVisibility(view.GONE);
        } else {
            itemId.setText(product.itemId);
            itemName.setText(product.itemName);

            if (preOrderEnabled) {
                // A null or empty price string is shown as the free label rather than a formatted
                // currency.
                if (product.itemPrice != null && !product.itemPrice.isEmpty()) {
                    itemPrice.setText(ContextHelper.formatCurrency(product.itemPrice));
                } else {
                    itemPrice.setText(ctx.getString(R.string.product_list_free_type));
                }
            } else {
                // The text is cleared explicitly so a recycled row does not keep an earlier price.
                itemPrice.setText("");
            }
            itemArea.setVisibility(view.VISIBLE);
        }


        SwipeLayout swipeLayout = (SwipeLayout)view.findViewById(R.id.sample1);
        // LayDown mode with the right drag edge uncovers the remove button from the right side of
        // the row.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });

        return view;
    }

    public void notifyChanged(int position) {

        LinearLayout cartTopArea = (LinearLayout) rootView.findViewById(R.id.myCartTopArea);
        LinearLayout cartEmptyMsgLayout = (LinearLayout) rootView.findViewById(R.id.myCartEmpty);

        TextView totalItemsInCart = (TextView) rootView.findViewById(R.id.totalCartItemsCount);
        TextView totalPriceOfCart = (TextView) rootView.findViewById(R.id.totalCartItemsPrice);

        // The current count is parsed from the on-screen text, which must hold a plain integer or
        // parseInt throws NumberFormatException.
        int noOfItems = Integer.parseInt(totalItemsInCart.getText().toString());


        // The stored cart is updated with the same index before the item leaves the list, so both
        // refer to the same entry. For example, removing position 1 of 3 calls updateCart with 1,
        // leaves 2 items, and changes the count text from 3 to 2.
        ContextHelper.updateCart(ctx, position);
        productListItemList.remove(position);



        totalItemsInCart.setText(String.valueOf(noOfItems-1));
        // The total is recomputed from the stored cart after updateCart, not from the adapter's
        // list.
        totalPriceOfCart.setText(ContextHelper.getCartTotalPrice(ctx));
        // When the last item is removed, the list and the totals area are hidden and the
        // empty-cart message is shown.
        if (productListItemList.size() == 0) {
            preOrderFragementListView.setVisibility(ListView.GONE);
            cartTopArea.setVisibility(LinearLayout.GONE);
            cartEmptyMsgLayout.setVisibility(LinearLayout.VISIBLE);
        }

        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }



}
