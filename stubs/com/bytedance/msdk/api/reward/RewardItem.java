// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the reward a reward ad hands over when its video has run to the end.
package com.bytedance.msdk.api.reward;

public class RewardItem {
    private final boolean verified;

    public RewardItem(boolean verified) {
        this.verified = verified;
    }

    public boolean rewardVerify() {
        return verified;
    }
}
