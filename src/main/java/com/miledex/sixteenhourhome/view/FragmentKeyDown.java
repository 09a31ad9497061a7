package com.miledex.sixteenhourhome.view;

import android.view.KeyEvent;

/**
 * Returns true when the fragment consumed the key event.
 */
public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
