package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's Utility helper: a plain stand-in written for this project.
 */
public class Utility {

    /** A new unique id (random UUID text). */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
