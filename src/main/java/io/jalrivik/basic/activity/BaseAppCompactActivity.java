package io.jalrivik.basic.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the screens that use the AppCompat action bar and support fragments.
 */
public class BaseAppCompactActivity extends AppCompatActivity {
}
