/*
 * Wires the checkout promo code section by looking up the input, button, discount and progress
 * views under the given root view. On each click of the apply button it either shows an empty-code
 * error or reserves the upper-cased code through PromoCodeReserveAsyncTask. When a reservation is
 * already saved, the old one goes to PromoCodeRollBackAsyncTask first, and the new reserve task is
 * handed along with it. The entered code is kept in promoCodeValue for later reads.
 */
package io.jalrivik.basic.util.helper.promo;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.async.task.promo.PromoCodeReserveAsyncTask;
import io.jalrivik.basic.async.task.promo.PromoCodeRollBackAsyncTask;
import io.jalrivik.basic.fragment.checkout.OrderSummaryFragment;
import io.jalrivik.basic.rest.request.PromoCodeReserveRequest;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;

public class PromotionHandleHelper {

    private static String LOG = PromotionHandleHelper.class.getName();

    private EditText promoCode;

    private TextView promoCodeApplyBtn;

    private TextView promoDiscountValue;

    private TextView promoSubHeader;

    private LinearLayout promoDiscountArea;

    private LinearLayout progressCircleArea;

    private String promoCodeValue;

    private CheckoutActivity checkoutActivity;

    private TextView promoCodeSuccessValue;

    private OrderSummaryFragment orderSummaryFragment;

    private View rootView;

    /**
     * Views are bound at once, so rootView must already hold the promo layout ids. A missing apply
     * button id gives null from findViewById, and registering the click listener then fails.
     */
    public PromotionHandleHelper(CheckoutActivity checkoutActivity, View rootView, OrderSummaryFragment orderSummaryFragment) {
        this.checkoutActivity = checkoutActivity;
        this.rootView = rootView;
        this.orderSummaryFragment = orderSummaryFragment;
        init();
    }

    /**
     * Public and also called from the constructor; calling it again looks the views up anew and
     * replaces the apply button's click listener.
     */
    public void init() {
        promoCode = (EditText)rootView.findViewById(R.id.promoCode);
        promoCodeSuccessValue = (TextView)rootView.findViewById(R.id.promoCodeSuccessValue);
        promoCodeApplyBtn = (TextView)rootView.findViewById(R.id.applyPromoCode);
        promoDiscountValue = (TextView)rootView.findViewById(R.id.promoDiscountValue);
        promoSubHeader = (TextView)rootView.findViewById(R.id.promo_code_sub_header);
        promoDiscountArea = (LinearLayout)rootView.findViewById(R.id.promoDiscountArea);
        progressCircleArea = (LinearLayout)rootView.findViewById(R.id.progressArea);

        promoCodeApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart total is read at click time, so the reservation reflects the cart as it
                // stands when the user taps apply.
                double cartTotal = CartHelper.getTotal(checkoutActivity);
                // Upper-casing means "save10" and "SAVE10" are sent and stored the same way. This
                // local variable shadows the field, which is filled only through the setter.
                String promoCodeValue = promoCode.getText().toString().toUpperCase();
                setPromoCodeValue(promoCodeValue);

                PromoCodeReserveRequest promoCodeReserveRequest = new PromoCodeReserveRequest(cartTotal, promoCodeValue);

                // The task is built even for an empty code because it also supplies the error
                // dialog used in the empty branch.
                final PromoCodeReserveAsyncTask promoCodeReserveAsyncTask = new PromoCodeReserveAsyncTask(promoCodeReserveRequest,
                        progressCircleArea, promoDiscountArea, checkoutActivity, promoCodeApplyBtn,
                        promoDiscountValue, promoCodeSuccessValue, promoCode, orderSummaryFragment);

                // Whitespace is not trimmed, so a code of only spaces counts as non-empty here and
                // goes on to reservation.
                if (promoCodeValue == null || promoCodeValue.equals("")) {
                    promoCodeReserveAsyncTask.showErrorDialog(checkoutActivity.getString(R.string.checkout_promo_code_empty_error));
                } else {
                    final PromoCodeSaveItem promoCodeItem = ContextHelper.getPromoCodeItem(checkoutActivity);
                    // An earlier reservation must be rolled back before the new code is reserved
                    if (promoCodeItem != null) {
                        // The reserve task is not executed in this branch; it is passed on to the
                        // rollback task instead.
                        rollBackOldPromoCode(promoCodeReserveAsyncTask);
                    } else {
                        promoCodeReserveAsyncTask.execute("");
                    }
                }
            }
        });
    }

    /**
     * Reads the saved item again instead of taking it from the caller. If the item is gone by now,
     * nothing runs and the reserve task is never started from this path.
     */
    private void rollBackOldPromoCode(PromoCodeReserveAsyncTask promoCodeReserveAsyncTask) {
        final PromoCodeSaveItem promoCodeItem = ContextHelper.getPromoCodeItem(checkoutActivity);
        if (promoCodeItem != null) {
            PromoCodeRollBackAsyncTask promoCodeRollBackAsyncTask = new PromoCodeRollBackAsyncTask(promoCodeItem.getPromoReservationId(),
                    checkoutActivity, promoCodeReserveAsyncTask);
            promoCodeRollBackAsyncTask.execute("");
        }
    }

    /**
     * Returns the last code entered through the apply button, upper-cased, even if its reservation
     * failed or is still running. It is null before the first click.
     */
    public String getPromoCodeValue() {
        return promoCodeValue;
    }

    public void setPromoCodeValue(String promoCodeValue) {
        this.promoCodeValue = promoCodeValue;
    }
}
