package io.jalrivik.basic.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.realm.Realm;

/**
 * What the start, account and store tests share: the seeded server, an empty catalogue cache, the
 * app from its launcher, and the user's clicks and typing on the screen in front.
 */
class Screens {

    final Host host = new Host();
    final BackendServer server;

    Screens() {
        server = Host.backend();
        server.reset();
        Realm realm = RealmDbConfiguration.getRealm(Host.app());
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    /** The launcher, until the push token has come (after half a second) and the business is loaded. */
    Activity launch() throws Exception {
        host.launch();
        return host.settle(1000, 20000);
    }

    Activity click(int id) throws Exception {
        host.current().findViewById(id).performClick();
        return host.settle(600, 20000);
    }

    void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    boolean shown(int id) {
        return host.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the welcome screen's sign-in button, with the sign-in form. */
    Activity signIn(String user, String password) throws Exception {
        click(R.id.signInButton);
        type(R.id.emailEditText, user);
        type(R.id.passwordEditText, password);
        return click(R.id.registerSubmitBtn);
    }

    /** A latte in the cart. */
    static void putLatteInCart(Context context) {
        CartItem item = new CartItem();
        item.setProductId("p-latte");
        item.setProductName("Latte");
        item.setQuantity(1);
        CartItemVariant variant = new CartItemVariant();
        variant.setTypeSku("latte-regular");
        variant.setPrice(3.5);
        item.setVariant(variant);
        item.setAddons(new ArrayList<CartItemAddon>());
        CartHelper.addItem(context, item);
    }
}
