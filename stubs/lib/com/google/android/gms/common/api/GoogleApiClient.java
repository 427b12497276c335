package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for the Google Play services API client: a plain stand-in written for this project.
 * It connects to nothing; connect() and disconnect() do nothing.
 */
public class GoogleApiClient {

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    public void connect() {
    }

    public void disconnect() {
    }
}
