/*
 * Bundles the settings a caller hands over for an asynchronous step: whether to redirect and to
 * which class, whether to show progress, the progress and content layouts, a progress text view, a
 * context and extra string values. It has no logic of its own; each field is set and read through
 * its own accessor, so the code that fills it and the code that reads it must agree on which
 * fields are filled. Nothing is set in a constructor, so every field starts as null or false until
 * its setter is called.
 */
package io.jalrivik.basic.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;

public class AsyncFlowHandler implements Serializable{

    /**
     * Target class for a redirect, read together with isRedirectionRequired; it is only meaningful
     * when that flag is true.
     */
    private Class<?> redirection;
    private boolean isRedirectionRequired;
    private boolean isProgressRequired;
    private LinearLayout progressBar;
    private LinearLayout contentView;
    private Context context;
    /**
     * Key and value pairs meant to be passed along with a redirect; it stays null unless
     * setIntentExtraValues is called.
     */
    private Map<String,String> intentExtraValues;
    private TextView progressText;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isProgressRequired() {
        return isProgressRequired;
    }

    public void setProgressRequired(boolean progressRequired) {
        this.isProgressRequired = progressRequired;
    }

    public LinearLayout getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(LinearLayout progressBar) {
        this.progressBar = progressBar;
    }

    public Class<?> getRedirection() {
        return redirection;
    }

    public void setRedirection(Class<?> redirection) {
        this.redirection = redirection;
    }

    public boolean isRedirectionRequired() {
        return isRedirectionRequired;
    }

    public void setRedirectionRequired(boolean redirectionRequired) {
        isRedirectionRequired = redirectionRequired;
    }

    public Map<String, String> getIntentExtraValues() {
        return intentExtraValues;
    }

    public void setIntentExtraValues(Map<String, String> intentExtraValues) {
        this.intentExtraValues = intentExtraValues;
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    public void setContentView(LinearLayout contentView) {
        this.contentView = contentView;
    }

    public TextView getProgressText() {
        return progressText;
    }

    public void setProgressText(TextView progressText) {
        this.progressText = progressText;
    }

    /**
     * Lists every field except progressText, so the progress text view never shows up in this
     * output.
     */
    @Override
    public String toString() {
        return "AsyncFlowHandler{" +
                "redirection=" + redirection +
                ", isRedirectionRequired=" + isRedirectionRequired +
                ", isProgressRequired=" + isProgressRequired +
                ", progressBar=" + progressBar +
                ", contentView=" + contentView +
                ", context=" + context +
                ", intentExtraValues=" + intentExtraValues +
                '}';
    }
}
