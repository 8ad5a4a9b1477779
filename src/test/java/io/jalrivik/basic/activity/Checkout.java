package io.jalrivik.basic.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.SignInRequest;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;

/**
 * Where the payment jobs start: the seed user signed in with store-1 picked (what sign-in and the
 * store list keep), a burger in the cart and the checkout screen opened by the intent the cart's
 * checkout button sends; then the user's steps on the way through a gateway.
 */
class Checkout {

    static final String STORE = "store-1";

    final Host host = new Host();
    final BackendServer backend = Host.backend();
    private ProxySelector proxySelector;
    private NetworkInfo network;

    Checkout() throws Exception {
        backend.reset();
        BackendServer.PAID_GATEWAYS.clear();
        Application app = Host.app();
        RestClient rest = new RestClient(app);
        SignInRequest signIn = new SignInRequest();
        signIn.setUsername("demo@jalrivik.test");
        signIn.setPassword("demo1234");
        SignInResponse session = (SignInResponse) rest.postObject("/business/" + app.getString(R.string.internal_app_id) + "/user/login", signIn, SignInResponse.class);
        ContextHelper.saveUserToken(app, session.getToken());
        ContextHelper.saveUserAccountDetails(app, session.getAccount());
        ContextHelper.saveBusinessPreferredStore(app, STORE);
        BusinessHelper.saveBusinessInfo(app, (BusinessInfoResponse) rest.getObject("/business/" + STORE + "/details", BusinessInfoResponse.class));
    }

    /** Puts a burger in the cart, opens checkout, fills the pick-up form and taps "place order": the payment dialog opens. */
    CheckoutActivity placeOrder() throws Exception {
        CartItemVariant variant = new CartItemVariant();
        variant.setTypeSku("burger-single");
        variant.setTypeName("Single");
        variant.setLabel("Size");
        variant.setPrice(8.5);
        CartItem burger = new CartItem();
        burger.setProductId("p-burger");
        burger.setProductName("Classic Burger");
        burger.setQuantity(1);
        burger.setVariant(variant);
        burger.setAddons(new ArrayList<>());
        CartHelper.addItem(Host.app(), burger);
        CheckoutActivity checkout = host.start(new Intent(Host.app(), CheckoutActivity.class));
        host.settle(100, 10000);
        ((TextView) checkout.findViewById(R.id.orderReadyTime)).setText("2099-01-01 12:00");
        ((TextView) checkout.findViewById(R.id.orderCollectorName)).setText("Demo");
        checkout.findViewById(R.id.confirmCheckoutButton).performClick();
        return checkout;
    }

    /** Taps the gateway with this label in the payment dialog; checkout and the gateway's init run. */
    Activity payWith(int label) throws Exception {
        ListView list = (ListView) dialogView(R.id.paymentMethodList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.app().getString(label).equals(text(row, R.id.paymentName))) {
                return click(row.findViewById(R.id.paymentType));
            }
        }
        throw new AssertionError("No payment row " + Host.app().getString(label));
    }

    /**
     * The gateway's redirect to its completion URL: the link on the page the web view was told to
     * load, handed to the screen's WebViewClient as the web view would.
     */
    Activity redirect() throws Exception {
        WebView webView = host.current().findViewById(R.id.webview);
        String page = new Scanner(new URL(shadowOf(webView).getLastLoadedUrl()).openConnection(Proxy.NO_PROXY).getInputStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        return host.settle(100, 10000);
    }

    Activity click(View view) throws Exception {
        assertNotNull(view);
        view.performClick();
        return host.settle(100, 10000);
    }

    /** A view of the dialog in front. */
    static View dialogView(int id) {
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    static String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    String purchaseStatus(String transactionId) {
        return backend.purchase(transactionId).get("purchaseStatus").getAsString();
    }

    /** No network: no active connection, and every connection is refused. */
    void offline() throws IOException {
        ServerSocket closed = new ServerSocket(0);
        final SocketAddress nowhere = new InetSocketAddress("127.0.0.1", closed.getLocalPort());
        closed.close();
        proxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The network is back, and the system says so. */
    Activity online() throws Exception {
        reconnect();
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return host.settle(100, 10000);
    }

    /** Undoes offline() for the JVM's connections (tests share the JVM). */
    void reconnect() {
        if (proxySelector != null) {
            ProxySelector.setDefault(proxySelector);
            proxySelector = null;
        }
    }
}
