// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told when a shake view closes (the placeholder ads have none).
package com.bytedance.msdk.api.v2.ad;

public interface GMShakeViewListener {
    void onDismissed();
}
