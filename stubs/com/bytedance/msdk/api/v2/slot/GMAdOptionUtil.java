// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the options for ads of the GDT network. The stand-in serves no GDT ads, so the logo place is not kept.
package com.bytedance.msdk.api.v2.slot;

import android.widget.FrameLayout;

public class GMAdOptionUtil {
    public static GDTOption getGMAdSlotGDTOption() {
        return new GDTOption();
    }

    public static class GDTOption {
        public GDTOption setNativeAdLogoParams(FrameLayout.LayoutParams logoParams) {
            return this;
        }
    }
}
