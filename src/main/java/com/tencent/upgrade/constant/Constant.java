/*
 * Shared integer codes for types and modes, with FIRST_MODE as the default mode, and the message
 * strings used when the SDK is not initialized or a checkUpgrade callback is null.
 */
package com.tencent.upgrade.constant;

public class Constant {
    public static final int FIRST_TYPE = 1;
    @Deprecated
    public static final int SECOND_TYPE = 2;
    @Deprecated
    public static final int THIRD_TYPE = 3;

    public static final int FIRST_MODE = 1;
    public static final int SECOND_MODE = 2;
    public static final int THIRD_MODE = 3;

    public static final int DEFAULT_MODE = FIRST_MODE;

    public static final String NOT_INIT_ERROR_MESSAGE = "SDK_NOT_INIT";
    public static final String CALLBACK_NULL_MESSAGE = "checkUpgrade callback argument cannot be null!";
}
