/*
 * Lists a customer's saved payment cards in a dialog and starts a checkout with the card that is
 * tapped. Each row shows the processor logo, expiry date, masked card number and processor name. A
 * tap dismisses the dialog and runs CardOnFileCheckoutAsyncTask with the card id, gateway provider
 * id, transaction id, amount and progress views given to the constructor. The list passed in must
 * be non-null, as getCount reads its size directly.
 */
package io.jalrivik.basic.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.CardOnFileCheckoutAsyncTask;
import io.jalrivik.basic.rest.request.CardOnFileRequest;
import io.jalrivik.basic.rest.response.CardOnFileItem;
import io.jalrivik.basic.util.ImageLoadHelper;

import java.util.List;

public class CardOnFileSelectionAdapter extends BaseAdapter {

    private List<CardOnFileItem> cardOnFileItems;
    private LayoutInflater lInflater;
    private Activity context;
    private String transactionId;
    private String amount;
    private LinearLayout progressBar;
    private TextView progressText;
    private AlertDialog dialogBox;

    public CardOnFileSelectionAdapter(List<CardOnFileItem> cardOnFileItems,Activity context,String transactionId,String amount,LinearLayout progressBar,TextView progressText,AlertDialog dialogBox){
        this.cardOnFileItems = cardOnFileItems;
        // The inflater is fetched once here and reused for every row that needs a new view.
        lInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.amount = amount;
        this.transactionId = transactionId;
        this.progressBar = progressBar;
        this.progressText =progressText;
        this.dialogBox = dialogBox;
    }

    @Override
    public int getCount() {
        return cardOnFileItems.size();
    }

    @Override
    public CardOnFileItem getItem(int position) {
        return cardOnFileItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CardOnFileItem cardOnFileItem = getItem(position);

        // Recycled rows are reused as they are, so every field below is set again on each call.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.card_on_file_item, parent, false);
        }

        ImageView logo = (ImageView) convertView.findViewById(R.id.cardLogo);
        TextView expireDate = (TextView) convertView.findViewById(R.id.expireDate);
        TextView maskNumber = (TextView) convertView.findViewById(R.id.cardMaskNumber);
        TextView cardName = (TextView) convertView.findViewById(R.id.cardName);
        ImageLoadHelper.loadImage(cardOnFileItem.getProcessorLogoUrl(), logo);
        // The expiry text is written only when an expiration date is present, else cleared.
        if(cardOnFileItem.getExpirationDate()!=null) {
            expireDate.setText("Expires On " + cardOnFileItem.getExpirationDate());
        } else {
            expireDate.setText("");
        }
        maskNumber.setText(convertMaskNumber(cardOnFileItem.getMaskedCardNumber()));
        cardName.setText(cardOnFileItem.getProcessor());

        // The listener is replaced on each call so it captures this position's card, not the card
        // a recycled view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
                CardOnFileRequest cardOnFileRequest = new CardOnFileRequest();
                cardOnFileRequest.setCardId(cardOnFileItem.getCardId());
                // Card and gateway come from the tapped item, while transaction, amount and
                // progress views are the same for every row.
                CardOnFileCheckoutAsyncTask cardOnFileCheckoutAsyncTask = new CardOnFileCheckoutAsyncTask(context,cardOnFileRequest,transactionId,amount,progressBar,progressText,cardOnFileItem.getGatewayProviderId());
                cardOnFileCheckoutAsyncTask.execute("");
            }
        });
        return convertView;
    }
    /**
     * Turns dashes into spaces and either case of x into asterisks, for example "XXXX-XXXX-1234"
     * becomes "**** **** 1234"; a null number would throw.
     */
    private static String convertMaskNumber(String maskNumber){
        return maskNumber.replaceAll("-"," ").replaceAll("x","*").replaceAll("X","*");
    }
}
