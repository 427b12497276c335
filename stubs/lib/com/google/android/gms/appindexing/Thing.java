package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google app indexing's Thing: a plain stand-in written for this project (data
 * only; nothing is indexed).
 */
public class Thing {
    String name;
    Uri url;

    public static class Builder {
        private final Thing thing = new Thing();

        public Builder setName(String name) {
            thing.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            thing.url = url;
            return this;
        }

        public Thing build() {
            return thing;
        }
    }
}
