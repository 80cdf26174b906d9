package com.callevex.manager.topon;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;

public class SplashUtils {

    /**
     * The network a splash request may go to directly when the mediation config is missing: pangle
     * with the configured splash id.
     */
    public static GMNetworkRequestInfo getGMNetworkRequestInfo() {
        // The id is "" until the config holds "adIds" for TopOnSdk.TAG.
        return new GMNetworkRequestInfo("pangle", Configure.getIdModel(TopOnSdk.TAG).getSpsid());
    }
}
