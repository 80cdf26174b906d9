// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// what getShowEcpm tells of the ad that serves: its network, pre-eCPM and the network's slot id.
package com.bytedance.msdk.api.v2;

public class GMAdEcpmInfo {
    private final String adnName;
    private final String preEcpm;
    private final String adNetworkRitId;

    public GMAdEcpmInfo(String adnName, String preEcpm, String adNetworkRitId) {
        this.adnName = adnName;
        this.preEcpm = preEcpm;
        this.adNetworkRitId = adNetworkRitId;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }
}
