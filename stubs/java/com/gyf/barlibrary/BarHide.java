// Stand-in for ImmersionBar's BarHide (com.gyf.barlibrary), written from this app's calls: which system bar to hide.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR
}
