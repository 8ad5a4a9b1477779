package io.jalrivik.basic;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.SignInRequest;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.util.ContextHelper;

/**
 * The demo user's session, stored as SignInActivity and the store list store it (token, account,
 * preferred store), then the app from its launcher: the starter loads the business and opens
 * MainActivity.
 */
public class SignedIn {

    public static final String STORE = "store-1";
    private RestClient rest;
    private String token;

    public MainActivity start(Host host) throws Exception {
        Host.backend().reset();
        rest = new RestClient(Host.app());
        SignInRequest signIn = new SignInRequest();
        signIn.setUsername("demo@jalrivik.test");
        signIn.setPassword("demo1234");
        SignInResponse session = (SignInResponse) rest.postObject("/business/jalrivik-demo/user/login", signIn, SignInResponse.class);
        token = session.getToken();
        ContextHelper.saveUserToken(Host.app(), token);
        ContextHelper.saveUserAccountDetails(Host.app(), session.getAccount());
        ContextHelper.saveBusinessPreferredStore(Host.app(), STORE);
        ContextHelper.saveBusinessPreferredStoreName(Host.app(), "Jalrivik Demo Kitchen - Downtown");
        host.launch();
        return (MainActivity) host.settle();
    }

    /** A POST to the backend replacement as the demo user; answers its JSON. */
    public JsonObject post(String path, String body) throws Exception {
        return (JsonObject) rest.postObjectOutsideWithAuthorization(Host.backend().baseUrl() + path, token,
                new Gson().fromJson(body, JsonObject.class), JsonObject.class);
    }

    /** A cash-on-collection pick-up order placed through the server; answers its transaction id. */
    public String placeCashOrder(String items) throws Exception {
        return post("/business/" + STORE + "/purchases", "{\"purchases\":" + items
                + ",\"collectionMethod\":\"PICK_UP\",\"paymentMethod\":\"CASH_ON_COLLECT\"}").get("transactionId").getAsString();
    }
}
