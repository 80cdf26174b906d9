// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// an ad network and slot that a splash request may go to directly.
package com.bytedance.msdk.api.v2;

public class GMNetworkRequestInfo {
    public final String adnName;
    public final String adNetworkRitId;

    public GMNetworkRequestInfo(String adnName, String adNetworkRitId) {
        this.adnName = adnName;
        this.adNetworkRitId = adNetworkRitId;
    }
}
