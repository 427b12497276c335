package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's video share content: a plain stand-in written for this project
 * (data only; nothing is shared).
 */
public class VideoObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
