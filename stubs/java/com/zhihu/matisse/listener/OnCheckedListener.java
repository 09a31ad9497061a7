// Stand-in for Matisse's OnCheckedListener (com.zhihu.matisse.listener), written from this app's calls.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
