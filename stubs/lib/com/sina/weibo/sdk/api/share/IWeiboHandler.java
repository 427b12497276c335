package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's callback interfaces: a plain stand-in written for this project.
 * Nothing is shared, so nothing calls them.
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
