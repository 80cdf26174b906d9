// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told once the mediation config has been loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
