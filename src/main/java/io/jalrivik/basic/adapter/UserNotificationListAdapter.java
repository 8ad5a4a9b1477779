/*
 * Backs a list of user notifications: each row shows the message, an event-specific title and
 * icon, and the received date reformatted for display. Tapping a row opens a dialog with the full
 * scrollable message. For events that point somewhere, the dialog also has a button that navigates
 * to the related product, category or order. The messageId passed at construction makes the dialog
 * open by itself when the matching row is first bound. Event handling throughout compares the
 * notification's event string with EventType constants.
 */
package io.jalrivik.basic.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.activity.StarterActivity;
import io.jalrivik.basic.fcm.EventType;
import io.jalrivik.basic.fragment.main.PurchaseHistoryFragment;
import io.jalrivik.basic.rest.domain.UserNotification;
import io.jalrivik.basic.util.Property;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserNotificationListAdapter extends BaseAdapter {
    private Context ctx;
    private List<UserNotification> userNotifications;
    private LayoutInflater lInflater;
    /**
     * These view fields hold whichever row getView bound last; they are reassigned on every call,
     * and the click listeners close over the local notification rather than over these fields.
     */
    private LinearLayout itemArea;
    private TextView notificationDate;
    private TextView userNotificationMessage;
    private TextView notificationHeader;
    ImageView notificationIcon;
    /**
     * Message to open automatically; -1 means none is pending.
     */
    private long messageId;
    /**
     * Public so a host can supply it; redirectPage fills it from the context on first use when it
     * is left null.
     */
    public FragmentManager fragmentManager;

    public UserNotificationListAdapter(Context context, List<UserNotification> userNotifications, long messageId) {
        ctx = context;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userNotifications = userNotifications;
        this.messageId = messageId;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list simply yields no rows.
        return userNotifications.size();
    }

    @Override
    public UserNotification getItem(int position) {
        return userNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the notification, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a missing view is inflated; the parent is used for layout parameters, and the view
        // is not attached to it.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.notification_list_item, parent, false);
        }

        final UserNotification userNotification = getItem(position);
        itemArea = (LinearLayout) convertView.findViewById(R.id.notificationListArea);
        userNotificationMessage = (TextView) convertView.findViewById(R.id.notification_message);
        notificationDate = (TextView) convertView.findViewById(R.id.notificationDate);
        notificationHeader = (TextView) convertView.findViewById(R.id.notificationTitle);
        notificationIcon = (ImageView) convertView.findViewById(R.id.notificationIcon);
        // A null entry collapses the row area instead of showing empty text; a notification shows
        // it again on a recycled row.
        if (userNotification == null) {
            itemArea.setVisibility(View.GONE);
        } else {
            itemArea.setVisibility(View.VISIBLE);
            userNotificationMessage.setText(userNotification.getMessage());
            updateNotificationHeader(notificationHeader, notificationIcon, userNotification);
            notificationDate.setText(formatNotificationDate(userNotification.getReceivedDate()));
        }

        // A new listener replaces any listener left on the row by its previous notification.
        itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationViewDialog(userNotification);

            }
        });

        // Open the dialog once for the notification the screen was launched with
        if (messageId != -1 && userNotification != null && userNotification.getMessageId() == messageId) {
            notificationViewDialog(userNotification);
            messageId = -1;
        }
        return convertView;
    }

    /**
     * Builds a fresh dialog from its own layout on each call. SALES_ORDER_CUSTOM, BROADCAST and
     * TOPICS_BROADCAST notifications have no target to open, so their redirect button is hidden.
     * The click handler repeats the same test before calling redirectPage, and either button
     * dismisses the dialog.
     */
    private void notificationViewDialog(final UserNotification userNotification) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        View dialogView = lInflater.inflate(R.layout.notification_view_dialog_box, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog removeItemDialogBox = dialogBuilder.create();
        ImageView dialogCloseButton = (ImageView) dialogView.findViewById(R.id.removeItemNotificationClose);
        TextView messageFullContent = (TextView) dialogView.findViewById(R.id.fullmessageContent);
        TextView eventType = (TextView) dialogView.findViewById(R.id.dialogTitle);
        Button redirectButton = (Button) dialogView.findViewById(R.id.redirectButton);

        messageFullContent.setText(userNotification.getMessage());
        // Lets a long message be scrolled within the text view.
        messageFullContent.setMovementMethod(new ScrollingMovementMethod());
        updateDialogHeader(eventType, userNotification);
        if (userNotification.getEvent().equals(EventType.SALES_ORDER_CUSTOM.toString()) || userNotification.getEvent().equals(EventType.BROADCAST.toString()) || userNotification.getEvent().equals(EventType.TOPICS_BROADCAST.toString())) {
            redirectButton.setVisibility(View.GONE);
        }

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItemDialogBox.dismiss();
            }
        });

        redirectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userNotification.getEvent().equals(EventType.SALES_ORDER_CUSTOM.toString()) && !userNotification.getEvent().equals(EventType.BROADCAST.toString()) && !userNotification.getEvent().equals(EventType.TOPICS_BROADCAST.toString())) {
                    redirectPage(userNotification.getCorrelationId(), userNotification.getEvent());
                }
                removeItemDialogBox.dismiss();
            }
        });
        // The dialog is shown only after its content and both listeners are set.
        removeItemDialogBox.show();

    }


    /**
     * Maps the event to the dialog title, with one string per known event and a default for the
     * rest; it uses the same strings as updateNotificationHeader but sets no icon.
     */
    private void updateDialogHeader(TextView notificationHeader, UserNotification userNotification) {
        if (userNotification.getEvent().equals(EventType.SALES_ORDER_READY.name())) {
            notificationHeader.setText(ctx.getResources().getText(R.string.my_purchases_screen_order_status_ready));
        } else if (userNotification.getEvent().equals(EventType.SALES_ORDER_REJECTED.name())) {
            notificationHeader.setText(ctx.getResources().getText(R.string.user_notifications_screen_order_status_reject));
        } else if (userNotification.getEvent().equals(EventType.SALES_ORDER_COMPLETED.name())) {
            notificationHeader.setText(ctx.getResources().getText(R.string.user_notifications_screen_order_status_completed));
        } else if (userNotification.getEvent().equals(EventType.SALES_ORDER_ACCEPTED.name())) {
            notificationHeader.setText(ctx.getResources().getText(R.string.user_notifications_screen_order_status_accept));
        } else if (userNotification.getEvent().equals(EventType.PRODUCT_PROMO.name())) {
            notificationHeader.setText(ctx.getResources().getText(R.string.user_notifications_screen_product_promo));
        } else if (userNotification.getEvent().equals(EventType.CATEGORY_PROMO.name())) {
            notificationHeader.setText(ctx.getResources().getText(R.string.user_notifications_screen_category_promo));
        } else if (userNotification.getEvent().equals(EventType.SALES_ORDER_VOID.name())) {
            notificationHeader.setText(ctx.getResources().getText(R.string.user_notifications_screen_order_status_void));
        } else if (userNotification.getEvent().equals(EventType.TOPICS_BROADCAST.name())) {
            notificationHeader.setText(ctx.getResources().getText(R.string.user_notifications_screen_topics_notification));
        } else {
            notificationHeader.setText(ctx.getResources().getText(R.string.user_notifications_screen_default));
        }
    }

    /**
     * Builds "MMM" plus "dd hh:mm a", e.g. "Mar 05 02:30 PM". The month name uses the default
     * locale. If parsing fails, only the joining space " " is returned.
     */
    private String formatNotificationDate(String date) {
        // The three formatters are created per call, so nothing is shared between rows.
        SimpleDateFormat poDateFormat = new SimpleDateFormat(Property.PO_DATE_TIME_FORMAT);
        SimpleDateFormat outPutFormat = new SimpleDateFormat("dd hh:mm a");
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String dateAsString = "";
        String monthName = "";
        try {
            Date convertedDate = poDateFormat.parse(date);
            monthName = month_date.format(convertedDate);
            dateAsString = outPutFormat.format(convertedDate);
        } catch (ParseException e) {
            Log.d("UserNotificationListAdapter", "Error Occurred while converting date");
        }
        return monthName + " " + dateAsString;
    }

    /**
     * Sets the row title and icon from the event. Order ready, accepted and completed share the
     * ready icon, rejected and void share the rejected icon, and topic broadcasts have their own.
     * Promos and any unknown event use the default icon.
     */
    private void updateNotificationHeader(TextView notificationHeader, ImageView notificationIcon, UserNotification userNotification) {
        if (userNotification.getEvent().equals(EventType.SALES_ORDER_READY.name())) {
            notificationHeader.setText(ctx.getString(R.string.my_purchases_screen_order_status_ready));
            notificationIcon.setImageResource(R.drawable.ic_notification_order_ready);
        } else if (userNotification.getEvent().equals(EventType.SALES_ORDER_REJECTED.name())) {
            notificationIcon.setImageResource(R.drawable.ic_notification_order_rejected);
            notificationHeader.setText(ctx.getString(R.string.user_notifications_screen_order_status_reject));
        } else if (userNotification.getEvent().equals(EventType.SALES_ORDER_ACCEPTED.name())) {
            notificationIcon.setImageResource(R.drawable.ic_notification_order_ready);
            notificationHeader.setText(ctx.getString(R.string.user_notifications_screen_order_status_accept));
        } else if (userNotification.getEvent().equals(EventType.SALES_ORDER_COMPLETED.name())) {
            notificationIcon.setImageResource(R.drawable.ic_notification_order_ready);
            notificationHeader.setText(ctx.getString(R.string.user_notifications_screen_order_status_completed));
        } else if (userNotification.getEvent().equals(EventType.PRODUCT_PROMO.name())) {
            notificationIcon.setImageResource(R.drawable.ic_notification_default);
            notificationHeader.setText(ctx.getString(R.string.user_notifications_screen_product_promo));
        } else if (userNotification.getEvent().equals(EventType.CATEGORY_PROMO.name())) {
            notificationIcon.setImageResource(R.drawable.ic_notification_default);
            notificationHeader.setText(ctx.getString(R.string.user_notifications_screen_category_promo));
        } else if (userNotification.getEvent().equals(EventType.SALES_ORDER_VOID.name())) {
            notificationIcon.setImageResource(R.drawable.ic_notification_order_rejected);
            notificationHeader.setText(ctx.getString(R.string.user_notifications_screen_order_status_void));
        } else if (userNotification.getEvent().equals(EventType.TOPICS_BROADCAST.name())) {
            notificationIcon.setImageResource(R.drawable.ic_topics_notification);
            notificationHeader.setText(ctx.getString(R.string.user_notifications_screen_topics_notification));
        } else {
            notificationIcon.setImageResource(R.drawable.ic_notification_default);
            notificationHeader.setText(ctx.getString(R.string.user_notifications_screen_default));
        }

    }

    /**
     * Navigates to what a notification's correlation id refers to. A product promo opens
     * ProductDetailActivity with the id as the product id, and a category promo opens
     * ProductsActivity with it as the category id. Any of the five order events builds a
     * PurchaseHistoryFragment carrying the id as the order transaction id. A null event or id, or
     * any other event, falls back to StarterActivity.
     */
    private void redirectPage(String correlationId, String eventType) {
        if (fragmentManager == null) {
            // The cast requires ctx to be a FragmentActivity; it runs before the null checks
            // below, so it applies to every redirect.
            fragmentManager = ((FragmentActivity) this.ctx).getSupportFragmentManager();
        }

        if (eventType != null && correlationId != null) {
            if (eventType.equals(EventType.PRODUCT_PROMO.name())) {
                Intent intent = new Intent(ctx, ProductDetailActivity.class);
                intent.putExtra("PRODUCT_ID_INTENT", correlationId);
                ctx.startActivity(intent);
            } else if (eventType.equals(EventType.SALES_ORDER_ACCEPTED.name()) | eventType.equals(EventType.SALES_ORDER_READY.name()) | eventType.equals(EventType.SALES_ORDER_REJECTED.name()) | eventType.equals(EventType.SALES_ORDER_COMPLETED.name()) | eventType.equals(EventType.SALES_ORDER_VOID.name())) {
                PurchaseHistoryFragment fragment = new PurchaseHistoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_TRX_ID_INTENT", correlationId);
                fragment.setArguments(bundle);
                // With a fragment manager, the order history replaces main_content_layout in
                // place, which requires ctx to be a MainActivity; otherwise MainActivity is
                // started with the same transaction id as an extra.
                if (fragmentManager != null) {
                    FragmentManager fragmentManager = ((MainActivity) ctx).getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.main_content_layout, fragment).commit();
                } else {
                    Intent intent = new Intent(ctx, MainActivity.class);
                    intent.putExtra("ORDER_TRX_ID_INTENT", correlationId);
                    ctx.startActivity(intent);
                }
            } else if (eventType.equals(EventType.CATEGORY_PROMO.name())) {
                Intent intent = new Intent(ctx, ProductsActivity.class);
                intent.putExtra("CATEGORY_ID_INTENT", correlationId);
                ctx.startActivity(intent);
            } else {
                Intent intent = new Intent(ctx, StarterActivity.class);
                ctx.startActivity(intent);
            }
        } else {
            // A missing event or id cannot be routed, so the starter screen opens instead.
            Intent intent = new Intent(ctx, StarterActivity.class);
            ctx.startActivity(intent);
        }
    }
}
