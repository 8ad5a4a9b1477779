/*
 * Gives typed access to the views of the checkout order summary tab layout. The static inflate and
 * bind methods produce a root view that carries the expected layout tag, and only then construct
 * the binding. The constructor runs mapBindings once to gather the views into a 33-slot array,
 * then copies each slot into a final field. The layout declares no variables, so the dirty flag
 * only records that a rebind was requested. executeBindings just clears that flag and sets no view
 * content.
 */
package io.jalrivik.basic.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import io.jalrivik.basic.R;

public class CheckoutFragmentOrderSummaryTabBinding extends ViewDataBinding {
    /**
     * No included layout has its own binding, so mapBindings receives null here and walks only
     * this layout's own view tree.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view resource id to its slot in the array that mapBindings returns. The
     * constructor reads those same slot numbers, so the table and the constructor must change
     * together. Slot 0 is the root, and slot 1 is not listed because that view is found by its tag
     * instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static  {
        // Filled once when the class loads, so the table is complete before any constructor can
        // pass it to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentView, 2);
        sViewsWithIds.put(R.id.groupOrderAmountSummary, 3);
        sViewsWithIds.put(R.id.orderItems, 4);
        sViewsWithIds.put(R.id.orderSubTotal, 5);
        sViewsWithIds.put(R.id.deliveryChargeArea, 6);
        sViewsWithIds.put(R.id.deliveryChargeHeader, 7);
        sViewsWithIds.put(R.id.deliveryChargeAmount, 8);
        sViewsWithIds.put(R.id.taxArea, 9);
        sViewsWithIds.put(R.id.taxText, 10);
        sViewsWithIds.put(R.id.taxAmount, 11);
        sViewsWithIds.put(R.id.serviceChargeArea, 12);
        sViewsWithIds.put(R.id.serviceChargeText, 13);
        sViewsWithIds.put(R.id.serviceChargeAmount, 14);
        sViewsWithIds.put(R.id.discountView, 15);
        sViewsWithIds.put(R.id.discountText, 16);
        sViewsWithIds.put(R.id.discountAmount, 17);
        sViewsWithIds.put(R.id.tipSelectionView, 18);
        sViewsWithIds.put(R.id.tipCaptionText, 19);
        sViewsWithIds.put(R.id.tipSelectionControls, 20);
        sViewsWithIds.put(R.id.changeTipAmountBtn, 21);
        sViewsWithIds.put(R.id.tipAmountTxt, 22);
        sViewsWithIds.put(R.id.addTipAmountBtn, 23);
        sViewsWithIds.put(R.id.promoDiscountView, 24);
        sViewsWithIds.put(R.id.promoDiscountText, 25);
        sViewsWithIds.put(R.id.promoDiscountAmount, 26);
        sViewsWithIds.put(R.id.grandTotalAmount, 27);
        sViewsWithIds.put(R.id.loadingRetryView, 28);
        sViewsWithIds.put(R.id.progressBar, 29);
        sViewsWithIds.put(R.id.loadingImageView, 30);
        sViewsWithIds.put(R.id.checkoutLoadingText, 31);
        sViewsWithIds.put(R.id.checkoutBillRetryBtn, 32);
    }

    /**
     * Slot 23; like every view field here it is final and assigned exactly once in the
     * constructor.
     */
    public final Button addTipAmountBtn;
    @NonNull
    public final Button changeTipAmountBtn;
    @NonNull
    public final Button checkoutBillRetryBtn;
    @NonNull
    public final TextView checkoutLoadingText;
    @NonNull
    public final LinearLayout contentView;
    @NonNull
    public final TextView deliveryChargeAmount;
    @NonNull
    public final LinearLayout deliveryChargeArea;
    @NonNull
    public final TextView deliveryChargeHeader;
    @NonNull
    public final TextView discountAmount;
    @NonNull
    public final TextView discountText;
    @NonNull
    public final LinearLayout discountView;
    @NonNull
    public final TextView grandTotalAmount;
    @NonNull
    public final LinearLayout groupOrderAmountSummary;
    @NonNull
    public final ImageView loadingImageView;
    @NonNull
    public final LinearLayout loadingRetryView;
    /**
     * Root ScrollView from slot 0; it has no public field, and callers reach it through getRoot().
     */
    private final ScrollView mboundView0;
    @NonNull
    public final ListView orderItems;
    @NonNull
    public final TextView orderSubTotal;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * Slot 1, the only view field whose id is absent from sViewsWithIds.
     */
    @NonNull
    public final LinearLayout promoCodeView;
    @NonNull
    public final TextView promoDiscountAmount;
    @NonNull
    public final TextView promoDiscountText;
    @NonNull
    public final LinearLayout promoDiscountView;
    @NonNull
    public final TextView serviceChargeAmount;
    @NonNull
    public final LinearLayout serviceChargeArea;
    @NonNull
    public final TextView serviceChargeText;
    @NonNull
    public final TextView taxAmount;
    @NonNull
    public final LinearLayout taxArea;
    @NonNull
    public final TextView taxText;
    @NonNull
    public final TextView tipAmountTxt;
    @NonNull
    public final TextView tipCaptionText;
    @NonNull
    public final LinearLayout tipSelectionControls;
    @NonNull
    public final LinearLayout tipSelectionView;

    /**
     * Pending-work bits. Starting at -1L, with every bit set, makes hasPendingBindings true from
     * the first moment, before the constructor's invalidateAll narrows the value to 0x1L.
     */
    private long mDirtyFlags = -1L;

    /**
     * Expects a root whose layout tag has already been checked; bind and DataBindingUtil.inflate
     * do that before calling here. The 0 passed to super is the number of observed local fields,
     * which matches onFieldChange never reacting to anything.
     */
    public CheckoutFragmentOrderSummaryTabBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 33 slots cover index 0 (root), index 1 (the tagged view) and indexes 2 through 32 (the
        // ids in sViewsWithIds).
        final Object[] bindings = mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds);
        // Each cast must match the view class declared for that id in the layout; a mismatch
        // throws ClassCastException at construction time.
        this.addTipAmountBtn = (Button) bindings[23];
        this.changeTipAmountBtn = (Button) bindings[21];
        this.checkoutBillRetryBtn = (Button) bindings[32];
        this.checkoutLoadingText = (TextView) bindings[31];
        this.contentView = (LinearLayout) bindings[2];
        this.deliveryChargeAmount = (TextView) bindings[8];
        this.deliveryChargeArea = (LinearLayout) bindings[6];
        this.deliveryChargeHeader = (TextView) bindings[7];
        this.discountAmount = (TextView) bindings[17];
        this.discountText = (TextView) bindings[16];
        this.discountView = (LinearLayout) bindings[15];
        this.grandTotalAmount = (TextView) bindings[27];
        this.groupOrderAmountSummary = (LinearLayout) bindings[3];
        this.loadingImageView = (ImageView) bindings[30];
        this.loadingRetryView = (LinearLayout) bindings[28];
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the layout marker tag on the root, which bind compared against, before setRootTag
        // links this binding to the root.
        this.mboundView0.setTag(null);
        this.orderItems = (ListView) bindings[4];
        this.orderSubTotal = (TextView) bindings[5];
        this.progressBar = (ProgressBar) bindings[29];
        this.promoCodeView = (LinearLayout) bindings[1];
        // Clears the tag through which this view was located.
        this.promoCodeView.setTag(null);
        this.promoDiscountAmount = (TextView) bindings[26];
        this.promoDiscountText = (TextView) bindings[25];
        this.promoDiscountView = (LinearLayout) bindings[24];
        this.serviceChargeAmount = (TextView) bindings[14];
        this.serviceChargeArea = (LinearLayout) bindings[12];
        this.serviceChargeText = (TextView) bindings[13];
        this.taxAmount = (TextView) bindings[11];
        this.taxArea = (LinearLayout) bindings[9];
        this.taxText = (TextView) bindings[10];
        this.tipAmountTxt = (TextView) bindings[22];
        this.tipCaptionText = (TextView) bindings[19];
        this.tipSelectionControls = (LinearLayout) bindings[20];
        this.tipSelectionView = (LinearLayout) bindings[18];
        // Links the root to this binding so DataBindingUtil can later return the binding for that
        // view.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as executeBindings and hasPendingBindings, so a flag set here cannot
        // slip in between their read and their reset.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Called outside the lock; the library schedules executeBindings instead of running it
        // inline.
        requestRebind();
    }

    /**
     * Returns true from construction or invalidateAll until the next executeBindings clears the
     * flags; with no variables, nothing else sets them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // False tells the caller the variable was not accepted; this holds for every id and every
        // value, including null.
        return false;
    }

    /**
     * No observable fields are registered, so any change notice is reported as needing no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and resets the flags as one step under the lock. No view is tied to an expression, so
     * the reset is the only effect, and hasPendingBindings turns false afterwards.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Uses the default DataBindingComponent, which is null when the app never set one.
     */
    @NonNull
    public static CheckoutFragmentOrderSummaryTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil.inflate inflates against root so that the layout parameters are resolved,
     * adds the view to root when attachToRoot is true, and returns this binding for the layout.
     */
    @NonNull
    public static CheckoutFragmentOrderSummaryTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CheckoutFragmentOrderSummaryTabBinding>inflate(inflater, io.jalrivik.basic.R.layout.checkout_fragment_order_summary_tab, root, attachToRoot, bindingComponent);
    }
    /**
     * Same as the two-argument form below, using the default component.
     */
    @NonNull
    public static CheckoutFragmentOrderSummaryTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, so the root's layout parameters are not
     * resolved against any container. The view then goes through bind for the tag check.
     */
    @NonNull
    public static CheckoutFragmentOrderSummaryTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(io.jalrivik.basic.R.layout.checkout_fragment_order_summary_tab, null, false), bindingComponent);
    }

    @NonNull
    public static CheckoutFragmentOrderSummaryTabBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws RuntimeException unless the tag equals the exact layout string. A view from another
     * layout, or one with no tag, fails; with a null tag the message is "view tag isn't correct on
     * view:null".
     */
    @NonNull
    public static CheckoutFragmentOrderSummaryTabBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/checkout_fragment_order_summary_tab_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CheckoutFragmentOrderSummaryTabBinding(bindingComponent, view);
    }
}
