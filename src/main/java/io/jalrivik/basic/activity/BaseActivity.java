package io.jalrivik.basic.activity;

import android.app.Activity;

/**
 * Common parent of the start and account screens, which use only the plain Activity API.
 */
public class BaseActivity extends Activity {
}
