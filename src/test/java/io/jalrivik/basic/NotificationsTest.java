/*
 * Drives the inbox of a signed-in MainActivity through Robolectric. The tests list messages,
 * follow a product promotion, turn a push message into a notification that opens the inbox, and
 * subscribe to topics. Each test builds a fresh Host and session. openInbox opens the inbox from
 * the navigation drawer and settles, and it is called again whenever the test needs the list
 * reloaded. Failure cases either stop the backend or send the topics request alone to a local HTTP
 * server by swapping the JVM's default ProxySelector, restoring it in a finally block.
 */
package io.jalrivik.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.ProductDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** J32: the inbox lists the user's messages; a product promotion opens the product. */
    @Test
    public void inboxMessageOpensWhatItPointsTo() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        ListView inbox = openInbox(host, main);
        assertEquals(3, inbox.getCount()); // welcome, veggie promotion, the user's own; the topic message needs a subscription
        // Builds the row for position 1 with no view to reuse, so it shows only that message's own
        // data.
        View promo = inbox.getAdapter().getView(1, null, inbox);
        assertEquals("The Veggie Burger is now 7.50", text(promo, R.id.notification_message));
        promo.findViewById(R.id.notificationListArea).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.redirectButton).performClick();
        host.settle();
        // The redirect button opens ProductDetailActivity, and the product id travels in the
        // PRODUCT_ID_INTENT extra.
        assertTrue(host.current() instanceof ProductDetailActivity);
        assertEquals("p-veggie", host.current().getIntent().getStringExtra("PRODUCT_ID_INTENT"));
    }

    /** J33: a push message becomes a notification; tapping it opens the inbox on that message. */
    @Test
    public void pushMessageOpensTheInbox() throws Exception {
        Host host = new Host();
        new SignedIn().start(host);
        // The service class is looked up from the package manager for the messaging action and
        // then set explicitly. This makes startService reach the app's own messaging service
        // directly.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Host.app().getPackageName());
        push.setClassName(Host.app(), Host.app().getPackageManager().resolveService(push, 0).serviceInfo.name);
        push.putExtra("message", "{\"messageId\":4,\"message\":\"Thanks for your first order, Demo!\"}");
        Host.app().startService(push);
        host.settle();

        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 4, the messageId in the pushed JSON, so the
        // notification id comes from the message.
        Notification notification = shadowOf(manager).getNotification(4);
        assertEquals("Thanks for your first order, Demo!", shadowOf(notification).getContentText().toString());
        // The notification's PendingIntent is read back as its saved Intent and started as a new
        // MainActivity, as a tap would do.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = host.start(tapped);
        host.settle();
        assertEquals(main.getString(R.string.user_notifications_screen_title), main.getTitle().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The inbox opens on the pushed message: its full text is shown in the latest alert
        // dialog.
        assertEquals("Thanks for your first order, Demo!", text(dialog.getWindow().getDecorView(), R.id.fullmessageContent));
    }

    /** J34: subscribing to a topic brings its messages into the inbox; unsubscribing takes them out. */
    @Test
    public void topicSubscribeAndUnsubscribe() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        openInbox(host, main);
        ListView topics = (ListView) main.findViewById(R.id.topicsListOrder);
        // Two topics are listed, Offers first, and the user starts unsubscribed from it.
        assertEquals(2, topics.getCount());
        View offers = topics.getAdapter().getView(0, null, topics);
        assertEquals("Offers", text(offers, R.id.topicTitle));
        SwitchCompat offersSwitch = (SwitchCompat) offers.findViewById(R.id.topicSwitch);
        assertFalse(offersSwitch.isChecked());

        offersSwitch.performClick();
        host.settle();
        assertTrue(offersSwitch.isChecked());
        // Reopening the inbox reloads it. The Offers subscription adds one message, so three
        // becomes four.
        assertEquals(4, openInbox(host, main).getCount());

        // A fresh row is built after the reload, so the check reads the switch state bound from
        // the reloaded topic list rather than the switch clicked earlier.
        offers = ((ListView) main.findViewById(R.id.topicsListOrder)).getAdapter().getView(0, null, topics);
        offersSwitch = (SwitchCompat) offers.findViewById(R.id.topicSwitch);
        assertTrue(offersSwitch.isChecked());
        offersSwitch.performClick();
        host.settle();
        // Unsubscribing brings the inbox back to three messages.
        assertEquals(3, openInbox(host, main).getCount());
    }

    /** J34: a topics answer that carries no topic list shows the empty topics view. */
    @Test
    public void topicsAnswerWithoutAListShowsNoTopics() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        // Port 0 lets the system pick a free port; getAddress() below gives the port chosen.
        HttpServer topics = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        topics.createContext("/", exchange -> {
            // Every request to this server gets a 200 JSON body with a user id but no topics list.
            byte[] body = "{\"systemUserId\":\"u-demo\"}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        topics.start();
        ProxySelector backend = ProxySelector.getDefault();
        // Only URIs whose path ends in /notifications/v1/topics go to the local server as an HTTP
        // proxy, and that server answers them itself. All other URIs use the saved selector, so
        // the rest of the inbox still talks to the backend.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getPath().endsWith("/notifications/v1/topics")
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, topics.getAddress())) : backend.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The finally block puts back the saved selector and stops the server with no delay. Later
        // tests then reach the backend as before, even if opening the inbox throws.
        try {
            openInbox(host, main);
        } finally {
            ProxySelector.setDefault(backend);
            topics.stop(0);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.topicsEmpty).getVisibility());
    }

    /** J34: a subscribe that fails after its row view went to another topic leaves that topic's switch off. */
    @Test
    public void aFailedSubscribeLeavesTheTopicItsRowViewNowShows() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        openInbox(host, main);
        ListView topics = (ListView) main.findViewById(R.id.topicsListOrder);
        View row = topics.getAdapter().getView(0, null, topics);
        SwitchCompat rowSwitch = (SwitchCompat) row.findViewById(R.id.topicSwitch);
        // With the backend stopped, the subscribe gets no answer. Before settling lets that
        // failure return, the same row view is rebound to position 1, Events, as a list reusing a
        // scrolled-off row would do.
        Host.backend().stop();
        try {
            rowSwitch.performClick();
            topics.getAdapter().getView(1, row, topics);
            host.settle();
        } finally {
            Host.backend();
        }
        assertEquals("Events", text(row, R.id.topicTitle));
        // The failed subscribe must not switch on whatever topic the reused row now shows.
        assertFalse(rowSwitch.isChecked());
    }

    private static ListView openInbox(Host host, MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        host.settle();
        return (ListView) main.findViewById(R.id.notificationListOrder);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
