/*
 * Gathers the report parameter names as internal string constants on a companion, so each report
 * field is spelled in one place. The keys cover app and device context, request details, timing
 * costs, results and error details.
 */
package com.tencent.rdelivery.report

/**
 * Parameter keys used in reports.
 */
internal class ReportKey {
    /**
     * Because these are const, each value is inlined where it is read, so renaming one changes
     * every use in this module together after a rebuild.
     */
    companion object {
        /**
         * Every value is a distinct lowercase snake_case string, and a new key should stay
         * distinct so that no two constants name the same parameter.
         */
        internal const val APP_ID = "app_id"
        internal const val BUNDLE_ID = "bundle_id"
        internal const val PULL_TARGET = "pull_target"
        internal const val REQ_SRC = "req_src"
        internal const val NET_TYPE = "net_type"
        internal const val DEV_ID = "dev_id"
        internal const val DEV_TYPE = "dev_type"
        internal const val DEV_MANU = "dev_manu"
        internal const val SYS_VER = "sys_ver"
        internal const val SDK_VER = "sdk_ver"
        internal const val PLATFORM = "platform"
        internal const val HOST_APP_VER = "host_app_ver"
        internal const val CFG_INFO = "cfg_info"
        internal const val SYS_ID = "sys_id"
        internal const val ENV_TYPE = "env_type"
        internal const val LOGIC_ENV_ID = "logic_env_id"
        internal const val REQ_TYPE = "req_type"
        internal const val REQ_SIZE = "req_size"
        /**
         * Several keys end in _cost, and each is a separate name, so a report can carry these
         * timings side by side.
         */
        internal const val NET_COST = "net_cost"
        internal const val MEM_SIZE = "mem_size"
        internal const val REQ_RESULT = "req_result"
        internal const val DECODE_RESULT = "decode_result"
        internal const val DECODE_COST = "decode_cost"
        internal const val SCHEDULE_COST = "schedule_cost"
        internal const val SCENE_ID = "scene_id"
        internal const val USER_ID = "user_id"
        internal const val ERR_CODE = "err_code"
        internal const val REQ_ID = "req_id"
        internal const val QUEUE_COST = "queue_cost"
        internal const val IS_MERGE_REQ = "is_merge_req"
        internal const val TARGET_TYPE = "target_type"
        internal const val INSTANCE_LIST = "instance_list"
        internal const val RESULT = "result"
        internal const val S_COST = "s_cost"
        internal const val T_COST = "t_cost"
        internal const val COST = "cost"
        internal const val REQ_STEP = "req_step"
        internal const val ERR_TYPE = "err_type"
        internal const val ERR_MSG = "err_msg"
        internal const val SAMPLING = "sampling"
        internal const val COUNT = "count"
    }
}
