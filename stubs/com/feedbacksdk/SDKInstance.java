// Stand-in for the feedback service's survey client, which can't be had here: it sends nothing.
package com.feedbacksdk;

import android.content.Context;

public class SDKInstance {
    public SDKInstance(Context context, String appId, String secretKey) {
    }
}
