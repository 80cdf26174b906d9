/*
 * Endpoint URLs for three server operations: querying tactics, uploading events and querying
 * patches. They come in pairs: a release host with a dev host, and a second host family with its
 * test-prefixed counterpart. Each constant is a complete URL, so choosing an environment means
 * choosing a whole constant rather than joining a host and a path.
 */
package com.tencent.upgrade.constant;

public class Url {
    public static final String RELEASE_QUERY_TACTICS_URL = "https://r.release.qq.com/gray/queryTactics";
    public static final String RELEASE_UPLOAD_EVENT_URL = "https://r.release.qq.com/gray/uploadEvent";

    public static final String DEV_QUERY_TACTICS_URL = "https://dev.release.qq.com/gray/queryTactics";
    public static final String DEV_UPLOAD_EVENT_URL = "https://dev.release.qq.com/gray/uploadEvent";


    public static final String RELEASE_QUERY_PATCH_URL = "https://r.release.qq.com/gray/queryPatch";
    public static final String DEV_QUERY_PATCH_URL = "https://dev.release.qq.com/gray/queryPatch";

    /**
     * This host family puts a /business segment before /gray, unlike the release and dev hosts
     * above, so the paths cannot be shared across families.
     */
    public static final String RDELIVERY_QUERY_TACTICS_URL = "https://rdelivery.qq.com/business/gray/queryTactics";
    public static final String RDELIVERY_UPLOAD_EVENT_URL = "https://rdelivery.qq.com/business/gray/uploadEvent";

    public static final String T_RDELIVERY_QUERY_TACTICS_URL = "https://t.rdelivery.qq.com/business/gray/queryTactics";
    public static final String T_RDELIVERY_UPLOAD_EVENT_URL = "https://t.rdelivery.qq.com/business/gray/uploadEvent";


    public static final String RDELIVERY_QUERY_PATCH_URL = "https://rdelivery.qq.com/business/gray/queryPatch";
    public static final String T_RDELIVERY_QUERY_PATCH_URL = "https://t.rdelivery.qq.com/business/gray/queryPatch";

}
