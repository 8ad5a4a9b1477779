/*
 * Lists payment methods inside a selection dialog on the checkout screen. Each row is labelled
 * with its method's header; the id "tap-cas" instead uses a string resource. Rows whose id maps to
 * no known PaymentProviders entry are hidden. A tap maps the id to a provider, and the matching
 * start method records a PaymentMethod name on CheckoutActivity. It then dismisses the dialog and
 * calls doCheckout with PAY_NOW.
 */
package io.jalrivik.basic.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.rest.domain.PaymentMethod;
import io.jalrivik.basic.rest.domain.PaymentSelectionMethod;
import io.jalrivik.basic.util.PaymentProviders;

import java.util.List;

public class PaymentMethodSelectAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater lInflater;
    private List<PaymentSelectionMethod> paymentMethods;
    private AlertDialog dialogBox;
    /**
     * Both the chosen payment method and the checkout call go to this activity, separately from
     * ctx, which is used only for inflating and string lookup.
     */
    private CheckoutActivity checkoutActivity;

    public PaymentMethodSelectAdapter(Context ctx, CheckoutActivity checkoutActivity,  List<PaymentSelectionMethod> paymentMethods, AlertDialog dialogBox) {
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.paymentMethods = paymentMethods;
        this.dialogBox = dialogBox;
        this.checkoutActivity = checkoutActivity;
    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns Object, so the cast is needed here. The id read from it must not be
        // null, because the checks below call equals and then switch on the id.
        final PaymentSelectionMethod paymentSelectionMethod = (PaymentSelectionMethod) getItem(position);
        View v = convertView;
        if (convertView == null) {
            v = lInflater.inflate(R.layout.payment_method_item, parent, false);
        }

        TextView paymentMethodName = (TextView) v.findViewById(R.id.paymentName);
        LinearLayout paymentView = (LinearLayout) v.findViewById(R.id.paymentType);

        // Only the exact id "tap-cas" gets the resource label; every other id shows whatever
        // header the method carries.
        if(paymentSelectionMethod.getId().equals("tap-cas")){
            paymentMethodName.setText(ctx.getString(R.string.payment_method_dialog_box_cas_payment));
        }else {
            paymentMethodName.setText(paymentSelectionMethod.getHeader());
        }

        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier, unknown method.
        if(!paymentTypeValidator(paymentSelectionMethod.getId())){
            paymentView.setVisibility(View.GONE);
        }else {
            paymentView.setVisibility(View.VISIBLE);
        }

        paymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows that passed paymentTypeValidator are visible, so a tap normally
                // arrives with a non-null provider. Switching on a null enum would throw
                // NullPointerException.
                switch (PaymentProviders.get(paymentSelectionMethod.getId())) {
                    case PAYCORP:
                        startPayCorpPayment();
                        break;
                    case APRIVA:
                        startAprivaPayment();
                        break;
                    case NMI:
                        startNMIPayment();
                        break;
                    case TAP_CASS:
                        startCasPayment();
                        break;
                    case IPG_PAYMENT:
                        startIpgPayment();
                        break;
                    case CREDIT_CALL:
                        // The CREDIT_CALL provider is routed to the WorldPay start method.
                        startWorldPayPayment();
                        break;

                    case JALRIVIK_PGW:
                        startJalrivikPGWPayment();
                        break;
                }
            }
        });
        return v;
    }

    //PayCorp
    private void startPayCorpPayment() {
        Log.d("Payment Type ", "paycorp");
        checkoutActivity.setPaymentMethod(PaymentMethod.PAY_WITH_PAY_CORP.toString());
        dialogBox.dismiss();
        checkoutActivity.doCheckout(PaymentMethod.PAY_NOW.name());
    }

    //Apriva
    private void startAprivaPayment() {
        Log.d("Payment Type ", "apriva");
        checkoutActivity.setPaymentMethod(PaymentMethod.PAY_WITH_APRIVA.name());
        dialogBox.dismiss();
        checkoutActivity.doCheckout(PaymentMethod.PAY_NOW.name());
    }

    //WorldPay
    private void startWorldPayPayment() {
        Log.d("Payment Type ", "worldpay");
        checkoutActivity.setPaymentMethod(PaymentMethod.PAY_WITH_WORLD_PAY.name());
        dialogBox.dismiss();
        checkoutActivity.doCheckout(PaymentMethod.PAY_NOW.name());
    }

    //Jalrivik PGW
    private void startJalrivikPGWPayment() {
        Log.d("Payment Type ", "Jalrivik PGW");
        checkoutActivity.setPaymentMethod(PaymentMethod.PAY_WITH_JALRIVIK_PGW.name());
        dialogBox.dismiss();
        checkoutActivity.doCheckout(PaymentMethod.PAY_NOW.name());
    }

    //NMI
    private void startNMIPayment() {
        Log.d("Payment Type ", "NMI");
        checkoutActivity.setPaymentMethod(PaymentMethod.PAY_WITH_NMI.name());
        dialogBox.dismiss();
        checkoutActivity.doCheckout(PaymentMethod.PAY_NOW.name());
    }

    //TAP-CASS Start
    private void startCasPayment() {
        Log.d("Payment Type ", "tap-cass");
        checkoutActivity.setPaymentMethod(PaymentMethod.PAY_WITH_CAS.toString());
        dialogBox.dismiss();
        checkoutActivity.doCheckout(PaymentMethod.PAY_NOW.name());
    }

    //IPG
    private void startIpgPayment() {
        Log.d("Payment Type ", "ipg-payment");
        checkoutActivity.setPaymentMethod(PaymentMethod.PAY_WITH_IPG.toString());
        dialogBox.dismiss();
        checkoutActivity.doCheckout(PaymentMethod.PAY_NOW.name());
    }

    /**
     * Returns true for each of the seven providers listed below. It returns false when
     * PaymentProviders.get yields null, for example for an id it does not know, and false for any
     * other provider through the default branch.
     */
    private boolean paymentTypeValidator(String paymentProviderId) {
        boolean isValidPaymentType = false;

        PaymentProviders paymentProvider = PaymentProviders.get(paymentProviderId);
        if (paymentProvider != null) {
            switch (paymentProvider) {
                case PAYCORP:
                    isValidPaymentType = true;
                    break;
                case APRIVA:
                    isValidPaymentType = true;
                    break;
                case NMI:
                    isValidPaymentType = true;
                    break;
                case TAP_CASS:
                    isValidPaymentType = true;
                    break;
                case IPG_PAYMENT:
                    isValidPaymentType = true;
                    break;
                case CREDIT_CALL:
                    isValidPaymentType = true;
                    break;
                case JALRIVIK_PGW:
                    isValidPaymentType = true;
                    break;
                default:
                    isValidPaymentType = false;
                    break;
            }
        }

        return isValidPaymentType;
    }
}
