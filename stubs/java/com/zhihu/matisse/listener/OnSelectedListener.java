// Stand-in for Matisse's OnSelectedListener (com.zhihu.matisse.listener), written from this app's calls.
package com.zhihu.matisse.listener;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList);
}
