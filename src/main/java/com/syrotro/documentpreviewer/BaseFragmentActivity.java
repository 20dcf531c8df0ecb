package com.syrotro.documentpreviewer;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the previewer's screens: a support FragmentActivity, so pages can be support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
