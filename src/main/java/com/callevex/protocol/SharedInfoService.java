package com.callevex.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user agreed to the privacy protocol, kept across starts.
 */
public class SharedInfoService {
    private static final String KEY_AGREE = "isAgreeProtocol";
    private final SharedPreferences sp;

    private SharedInfoService(Context context) {
        // The application context keeps no activity alive through this object.
        sp = context.getApplicationContext().getSharedPreferences("shared_info", Context.MODE_PRIVATE);
    }

    /**
     * A view of the stored flag; every instance reads and writes the same file.
     */
    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    public boolean getIsAgreeProtocol() {
        // false until the user has agreed once.
        return sp.getBoolean(KEY_AGREE, false);
    }

    public void setIsAgreeProtocl(boolean agree) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        sp.edit().putBoolean(KEY_AGREE, agree).apply();
    }
}
