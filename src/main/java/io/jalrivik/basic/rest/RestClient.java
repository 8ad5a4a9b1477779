/*
 * Sends JSON requests over HttpURLConnection and maps the answers to objects. Every public method
 * goes through call(), which builds the connection, writes a Gson-encoded body and returns the
 * status with the raw body text. Most methods then pass that to read(), which turns a 2xx body
 * into the asked class and any other body into an error object. Paths are prefixed with
 * Property.APITIZER_API_URL, while the outside-URL and payment methods take a full URL. The
 * payment methods skip read() and hand back the status and body unparsed.
 */
package io.jalrivik.basic.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.jalrivik.basic.rest.domain.cache.ApiLinkCache;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryAll;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.ForgotPasswordErrorResponse;
import io.jalrivik.basic.rest.response.ForgotPasswordResponse;
import io.jalrivik.basic.rest.response.PromoCodeCallBackSuccessResponse;
import io.jalrivik.basic.util.Property;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.realm.RealmList;

/**
 * JSON over HTTP to the backend (relative paths on Property.APITIZER_API_URL) and to other
 * services (absolute URLs). A 2xx answer is read into the asked class; an error answer comes back
 * as an ErrorResponse; a transport failure is thrown (ConnectionRefusedException when the server
 * refuses the connection, RestException otherwise).
 */
public class RestClient {

    /**
     * Used in call() as both the connect and the read timeout, in milliseconds, so a silent server
     * can hold a call for about 30 s in each phase.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Default Gson shared by every call: it encodes all request bodies and parses every answer
     * except the catalogue answer, which uses its own instance.
     */
    private final Gson gson = new Gson();

    /**
     * The context is not kept, and no state is set up here.
     */
    public RestClient(Context context) {
    }

    /**
     * The result is the parsed cls on 2xx or an ErrorResponse otherwise, so callers of this and
     * the similar methods must check its type with instanceof.
     */
    public Object getObject(String path, Class<?> cls) throws RestException, ConnectionRefusedException, ConnectTimeoutException {
        return read(call("GET", Property.APITIZER_API_URL + path, null, null, null), cls, ErrorResponse.class, gson);
    }

    public Object getObjectWithAuthorization(String path, String token, Class<?> cls) throws RestException, ConnectionRefusedException {
        return read(call("GET", Property.APITIZER_API_URL + path, token, null, null), cls, ErrorResponse.class, gson);
    }

    public Object postObject(String path, Object body, Class<?> cls) throws RestException, ConnectionRefusedException {
        return read(call("POST", Property.APITIZER_API_URL + path, null, null, body), cls, ErrorResponse.class, gson);
    }

    public Object postObjectWithAuthorization(String path, String token, Object body, Class<?> cls) throws RestException, ConnectionRefusedException {
        return read(call("POST", Property.APITIZER_API_URL + path, token, null, body), cls, ErrorResponse.class, gson);
    }

    /**
     * Success has no body: a 2xx answer gives Boolean.TRUE, never null.
     */
    public Object postObjectEmptyResponseWithAuthorization(String path, String token, Object body) throws RestException, ConnectionRefusedException {
        Response response = call("POST", Property.APITIZER_API_URL + path, token, null, body);
        // The 2xx case is decided before read(), so an empty success body never reaches Gson; on
        // failure Boolean.class goes unused, since read() takes its error branch.
        return response.isSuccess() ? Boolean.TRUE : read(response, Boolean.class, ErrorResponse.class, gson);
    }

    public Object deleteWithAuthorization(String path, String token, Class<?> cls) throws RestException, ConnectionRefusedException {
        return read(call("DELETE", Property.APITIZER_API_URL + path, token, null, null), cls, ErrorResponse.class, gson);
    }

    public Object deletePromoCodeWithAuthorization(String path, String token) throws RestException, ConnectionRefusedException {
        return read(call("DELETE", Property.APITIZER_API_URL + path, token, null, null),
                PromoCodeCallBackSuccessResponse.class, ErrorResponse.class, gson);
    }

    public Object getRecoverObject(String path) throws RestException, ConnectionRefusedException {
        return read(call("GET", Property.APITIZER_API_URL + path, null, null, null),
                ForgotPasswordResponse.class, ForgotPasswordErrorResponse.class, gson);
    }

    /**
     * Null means the code was accepted; otherwise the ErrorResponse.
     */
    public Object verifyMobileVerificationCode(String path, String token) throws RestException, ConnectionRefusedException {
        Response response = call("POST", Property.APITIZER_API_URL + path, token, null, null);
        // A POST with no body, which call() still sends as an empty request body; Object.class
        // goes unused because the success case is handled here.
        return response.isSuccess() ? null : read(response, Object.class, ErrorResponse.class, gson);
    }

    /**
     * Reads the whole catalogue with the RealmList adapters and keeps the server's sync date.
     */
    public Object getBusinessCacheAllDetails(String path, String lastAccessDate, BusinessCacheDateAccessHelper helper) throws RestException, ConnectionRefusedException {
        // A new Gson is built on each call so the RealmList adapters apply only to this answer;
        // the same instance also reads any error body.
        Gson cacheGson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<RealmList<ApiLinkCache>>() {}.getType(), new AppLinksCacheSerializer())
                .registerTypeAdapter(new TypeToken<RealmList<ProductFullDetailsCache>>() {}.getType(), new ProductFullDetailsSerializer())
                .registerTypeAdapter(new TypeToken<RealmList<ProductAddOnCache>>() {}.getType(), new ProductAddOnSerializer())
                .registerTypeAdapter(new TypeToken<RealmList<ProductAddOnSubTypeCache>>() {}.getType(), new ProductAddOnSubTypeCacheSerializer())
                .registerTypeAdapter(new TypeToken<RealmList<ProductAddOnTypeCache>>() {}.getType(), new ProductAddOnTypeCacheSerializer())
                .create();
        Map<String, String> headers = new HashMap<>();
        // The header is left out when the date is null or empty, so a first sync asks without a
        // date.
        if (lastAccessDate != null && !lastAccessDate.isEmpty()) {
            headers.put("X-Last-Sync-Date", lastAccessDate);
        }
        Object result = read(call("GET", Property.APITIZER_API_URL + path, null, headers, null),
                BusinessCategoryAll.class, ErrorResponse.class, cacheGson);
        // The sync date is stored only when the answer parsed as a catalogue and carries a date;
        // an error answer or a null result leaves the helper untouched, so helper is dereferenced
        // only in that case.
        if (result instanceof BusinessCategoryAll && ((BusinessCategoryAll) result).getLastSyncDate() != null) {
            helper.updateServerSyncDate(((BusinessCategoryAll) result).getLastSyncDate());
        }
        return result;
    }

    public Object getFromOutsideUrl(String url, Class<?> cls) throws RestException, ConnectionRefusedException {
        return read(call("GET", url, null, null, null), cls, ErrorResponse.class, gson);
    }

    public Object getFromOutsideUrlWithAuthentication(String url, String token, Class<?> cls) throws RestException, ConnectionRefusedException {
        return read(call("GET", url, token, null, null), cls, ErrorResponse.class, gson);
    }

    public Object postObjectOutsideWithAuthorization(String url, String token, Object body, Class<?> cls) throws RestException, ConnectionRefusedException {
        return read(call("POST", url, token, null, body), cls, ErrorResponse.class, gson);
    }

    public Object postWithCustomHeaderParams(String url, String token, Map<String, String> headers, Object body, Class<?> cls) throws RestException, ConnectionRefusedException {
        return read(call("POST", url, token, headers, body), cls, ErrorResponse.class, gson);
    }

    /**
     * The HTTP status and the raw body, for the caller to read.
     */
    public Map<Integer, String> getRequestPaymentWithAuthorization(String url, String token) throws RestException, ConnectionRefusedException {
        // Neither success nor error is parsed: a 402 answer, for example, gives a one-entry map
        // keyed 402 holding the raw body, or the empty string when no stream came back; the map
        // cannot be modified.
        Response response = call("GET", url, token, null, null);
        return Collections.singletonMap(response.status, response.body);
    }

    public Map<Integer, String> postRequestPaymentWithAuthorization(String url, String token, Object body) throws RestException, ConnectionRefusedException {
        Response response = call("POST", url, token, null, body);
        return Collections.singletonMap(response.status, response.body);
    }

    /**
     * Picks the target class by status: 200–299 parses into cls, and there an empty body gives
     * null, since Gson returns null on empty input. Any other status, 3xx included, parses into
     * errorCls, which must be ErrorResponse or a subtype for the cast to hold. An error object
     * without a code, or no object at all (e.g. a 500 with an empty body), becomes a
     * RestException, as does malformed JSON.
     */
    private Object read(Response response, Class<?> cls, Class<?> errorCls, Gson reader) throws RestException {
        try {
            if (response.isSuccess()) {
                return reader.fromJson(response.body, cls);
            }
            Object error = reader.fromJson(response.body, errorCls);
            if (error == null || ((ErrorResponse) error).getCode() == null) {
                throw new RestException("HTTP " + response.status + " without an error code");
            }
            return error;
        } catch (com.google.gson.JsonParseException e) {
            throw new RestException(e);
        }
    }

    /**
     * Performs one request and returns its status and body text without judging the status. The
     * request is built in order: method, timeouts, Accept, bearer token, extra headers, then the
     * body.
     */
    private Response call(String method, String url, String token, Map<String, String> headers, Object body)
            throws RestException, ConnectionRefusedException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            // A null or empty token sends no Authorization header at all.
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // Set after the bearer header, so an Authorization entry here replaces it; a
            // Content-Type entry is in turn replaced below when a body is written.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A POST always writes a body, empty when none is given, while other methods write
            // only when a body object exists.
            if (body != null || "POST".equals(method)) {
                byte[] bytes = (body == null ? "" : gson.toJson(body)).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = connection.getResponseCode();
            // Below 400 the body is on the normal stream; from 400 up it is on the error stream,
            // which can be null and then gives an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(status, in == null ? "" : readAll(in));
        } catch (ConnectException e) {
            throw new ConnectionRefusedException(e);
        } catch (IOException e) {
            throw new RestException(e);
        } finally {
            // Runs on success and failure alike, after the body has already been read into memory.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end in 8 KB chunks and decodes it all as UTF-8, whatever charset the
     * server declares; the stream is closed here.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The status code paired with the full body text; body is never null, being empty when there
     * was no stream.
     */
    private static class Response {
        final int status;
        final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        boolean isSuccess() {
            // Only 200–299 count as success: 204 succeeds, 304 does not.
            return status >= 200 && status < 300;
        }
    }
}
