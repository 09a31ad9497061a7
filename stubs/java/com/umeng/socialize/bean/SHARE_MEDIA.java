// Stand-in for Umeng's SHARE_MEDIA (com.umeng.socialize.bean), written from this app's calls: the platforms offered for sharing.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
