package io.jalrivik.basic;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.util.ContextHelper;

/**
 * The demo user's session, stored as SignInActivity and the store list store it (token, account,
 * preferred store), then the app from its launcher: the starter loads the business and opens
 * MainActivity.
 */
public class SignedIn {

    public static final String STORE = "store-1";
    public String token;

    public MainActivity start(Host host) throws Exception {
        Host.backend().reset();
        SignInResponse session = new Gson().fromJson(call("POST", "/business/jalrivik-demo/user/login",
                "{\"username\":\"demo@jalrivik.test\",\"password\":\"demo1234\"}"), SignInResponse.class);
        token = session.getToken();
        ContextHelper.saveUserToken(Host.app(), token);
        ContextHelper.saveUserAccountDetails(Host.app(), session.getAccount());
        ContextHelper.saveBusinessPreferredStore(Host.app(), STORE);
        ContextHelper.saveBusinessPreferredStoreName(Host.app(), "Jalrivik Demo Kitchen - Downtown");
        host.launch();
        return (MainActivity) host.settle();
    }

    /** A call to the backend replacement as the demo user; answers the JSON text. */
    public String call(String method, String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Host.backend().baseUrl() + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            http.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        return in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** A cash-on-collection pick-up order placed through the server; answers its transaction id. */
    public String placeCashOrder(String items) throws Exception {
        JsonObject answer = new Gson().fromJson(call("POST", "/business/" + STORE + "/purchases",
                "{\"purchases\":" + items + ",\"collectionMethod\":\"PICK_UP\",\"paymentMethod\":\"CASH_ON_COLLECT\"}"), JsonObject.class);
        return answer.get("transactionId").getAsString();
    }
}
