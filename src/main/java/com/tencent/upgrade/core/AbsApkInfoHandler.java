/*
 * Runs the steps of getting an APK ready as a chain of handlers: each handler's process works on
 * one shared ProcessContext and then calls notifyNextHandlerToProcess to pass it on. When the last
 * handler passes it on, the context's Reporter sends one map of per-phase durations and error
 * codes. updateStatus is the single point through which handlers announce phases: it timestamps
 * the phase in the Reporter and forwards it to the optional HandleResultListener. ProcessContext
 * also carries the APK info, the resolved full APK path and the base package file from one handler
 * to the next.
 */
package com.tencent.upgrade.core;

import android.os.SystemClock;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.report.ReportHelper;
import com.tencent.upgrade.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsApkInfoHandler {
    private static final String TAG = "AbsApkInfoHandler";
    /**
     * Null marks this handler as the last link, so passing the context on ends the run and
     * triggers the report.
     */
    private AbsApkInfoHandler nextHandler;

    public AbsApkInfoHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * The same context object flows down the whole chain, so values a handler sets on it are
     * visible to every later handler.
     */
    public void notifyNextHandlerToProcess(ProcessContext context) {
        if (nextHandler != null) {
            nextHandler.process(context);
        } else {
            context.markFinish();
        }
    }

    public void setNextHandler(AbsApkInfoHandler handler) {
        this.nextHandler = handler;
    }

    /**
     * The base version neither works nor forwards, so a subclass that overrides this must call
     * notifyNextHandlerToProcess itself or the chain stops at it.
     */
    public void process(ProcessContext context){

    }

    /**
     * The status is recorded before the listener check, so timings are reported even without a
     * listener. The *_END and *_IN_PROGRESS cases read fields of info, so info must be non-null
     * for them; START statuses and INSTALL_APK ignore info. INSTALL_APK is only recorded and is
     * not forwarded to the listener.
     */
    public void updateStatus(ProcessContext context, HandleStatus status, StatusInfo info) {
        LogUtil.d(TAG, "updateStatus " + status + ",info = " + info);
        HandleResultListener resultListener = context.getHandleResultListener();
        context.recordStatus(status, info);
        if (null == resultListener) {
            return;
        }
        switch (status) {
            case PREPARE_BASE_FILE_START:
                resultListener.onPrepareBaseFileStart();
                break;
            case PREPARE_BASE_FILE_END:
                resultListener.onPrepareBaseFileEnd(info.isSuccess, info.errCode, info.errString);
                break;
            case DOWNLOAD_DIFF_FILE_START:
                resultListener.onDownloadDiffFileStart();
                break;
            case DOWNLOAD_DIFF_FILE_IN_PROGRESS:
                resultListener.onUpdateDiffFileDownloadPercent(info.percent);
                break;
            case DOWNLOAD_DIFF_FILE_END:
                resultListener.onDownloadDiffFileEnd(info.isSuccess, info.errCode, info.errString);
                break;
            case PATCH_START:
                resultListener.onPatchStart();
                break;
            case PATCH_END:
                resultListener.onPatchEnd(info.isSuccess, info.errCode, info.errString);
                break;
            case DOWNLOAD_FULL_FILE_START:
                resultListener.onDownloadFullFileStart();
                break;
            case DOWNLOAD_FULL_FILE_IN_PROGRESS:
                resultListener.onUpdateFullFileDownloadPercent(info.percent);
                break;
            case DOWNLOAD_FULL_FILE_END:
                resultListener.onDownloadFullFileEnd(info.isSuccess, info.errCode, info.errString);
                break;
            default:
                break;
        }
    }

    /**
     * Phases in pipeline order; each value is its position from 1 to 11.
     */
    public enum HandleStatus {
        PREPARE_BASE_FILE_START(1),
        PREPARE_BASE_FILE_END(2),
        DOWNLOAD_DIFF_FILE_START(3),
        DOWNLOAD_DIFF_FILE_IN_PROGRESS(4),
        DOWNLOAD_DIFF_FILE_END(5),
        PATCH_START(6),
        PATCH_END(7),
        DOWNLOAD_FULL_FILE_START(8),
        DOWNLOAD_FULL_FILE_IN_PROGRESS(9),
        DOWNLOAD_FULL_FILE_END(10),
        INSTALL_APK(11),
        ;

        private int value;

        HandleStatus(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * updateStatus drives every callback here except onGetFullApkPath and onGetFullApkPathFailed,
     * which are left for other code to call.
     */
    public interface HandleResultListener {
        void onGetFullApkPath(ApkBasicInfo apkInfo, String filePath);
        void onGetFullApkPathFailed();
        void onPrepareBaseFileStart();
        void onPrepareBaseFileEnd(boolean isSuccess, int errCode, String errString);

        void onDownloadDiffFileStart();
        void onUpdateDiffFileDownloadPercent(float percent);
        void onDownloadDiffFileEnd(boolean isSuccess, int errCode, String errString);

        void onPatchStart();
        void onPatchEnd(boolean isSuccess, int errCode, String errString);

        void onDownloadFullFileStart();
        void onUpdateFullFileDownloadPercent(float percent);
        void onDownloadFullFileEnd(boolean isSuccess, int errCode, String errString);
    }

    /**
     * Codes for StatusInfo.errCode. They start at 1 because the Reporter treats 0 as no error.
     */
    public static final int ERR_API_NOT_SUPPORT = 1;
    public static final int ERR_COPY_SRC_APK_FILE = 2;
    public static final int ERR_DELETE_CHANNEL_INI_FILE = 3;
    public static final int ERR_COPY_APK_ZIP_DATA = 4;
    public static final int ERR_FIND_APK_SIG_NO_SIG = 5;
    public static final int ERR_FIND_APK_SIG_IO_EXCEPTION = 6;
    public static final int ERR_DOWNLOAD_DIFF_FILE = 7;
    public static final int ERR_BASE_FILE_MD5_NOT_MATCH = 8;
    public static final int ERR_DIFF_FILE_MD5_NOT_MATCH = 9;
    public static final int ERR_DO_PATCH = 10;
    public static final int ERR_DOWNLOAD_FULL_FILE = 11;

    /**
     * Built with a percent for progress events, or with isSuccess and errCode for end events. No
     * constructor sets errString, so it stays null unless assigned directly.
     */
    public static class StatusInfo {
        public boolean isSuccess;
        public int errCode;
        public String errString;
        public float percent;
        public StatusInfo(float percent) {
            this.percent = percent;
        }
        public StatusInfo(boolean isSuccess, int errCode) {
            this.isSuccess = isSuccess;
            this.errCode = errCode;
        }

        @Override
        public String toString() {
            return "StatusInfo{" +
                    "isSuccess=" + isSuccess +
                    ", errCode=" + errCode +
                    ", errString='" + errString +
                    ", percent=" + percent +
                    '}';
        }
    }

    /**
     * Per-run state handed from handler to handler; each context gets its own Reporter, so timings
     * never mix between runs.
     */
    public static class ProcessContext {
        private boolean userDefaultDownloader;
        private String fullApkPath;
        private ApkBasicInfo apkBasicInfo;
        private HandleResultListener resultListener;
        private IBasePkgFile basePkgFile;
        private Reporter reporter = new Reporter();

        public ProcessContext(ApkBasicInfo apkBasicInfo, boolean userDefaultDownloader, HandleResultListener resultListener, IBasePkgFile basePkgFile) {
            this.apkBasicInfo = apkBasicInfo;
            this.userDefaultDownloader = userDefaultDownloader;
            this.resultListener = resultListener;
            this.basePkgFile = basePkgFile;
        }

        public boolean isUserDefaultDownloader() {
            return userDefaultDownloader;
        }

        public void setFullApkPath(String fullApkPath) {
            this.fullApkPath = fullApkPath;
        }

        public ApkBasicInfo getApkBasicInfo() {
            return apkBasicInfo;
        }

        public HandleResultListener getHandleResultListener() {
            return resultListener;
        }

        public IBasePkgFile getBasePkgFile() {
            return basePkgFile;
        }
        /**
         * Lets a handler swap the base package file that later handlers in the chain will read.
         */
        public void setBasePkgFile(IBasePkgFile basePkgFile) {
            this.basePkgFile = basePkgFile;
        }

        public String getFullApkPath() {
            return fullApkPath;
        }

        /**
         * doReport does not clear the recorded data, so calling this twice sends the same figures
         * twice.
         */
        public void markFinish() {
            reporter.doReport();
        }

        public void recordStatus(AbsApkInfoHandler.HandleStatus status, AbsApkInfoHandler.StatusInfo info) {
            reporter.recordStatus(status, info);
        }
        /**
         * Collects one timestamp per phase and one error code per failed phase, then turns them
         * into flat string pairs for ReportHelper.
         */
        public static class Reporter{
            private static final String P_BASE_F_COST_KEY = "p_base_f_cost";
            private static final String P_BASE_F_RESULT_KEY = "p_base_f_result";
            private static final String D_DIFF_F_COST_KEY = "d_diff_f_cost";
            private static final String D_DIFF_F_RESULT_KEY = "d_diff_f_result";
            private static final String DO_PATCH_COST_KEY = "do_patch_cost";
            private static final String DO_PATCH_RESULT_KEY = "do_patch_result";
            private static final String D_FULL_F_COST_KEY = "d_full_f_cost";
            private static final String D_FULL_F_RESULT_KEY = "d_full_f_result";
            private static final String C_INSTALL_KEY = "c_install";

            /**
             * Only the latest time per status is kept, so repeated IN_PROGRESS updates overwrite
             * each other.
             */
            private Map<HandleStatus, Long> costTimes = new HashMap<>();
            private Map<HandleStatus, Integer> errorCodes = new HashMap<>();

            /**
             * Returns -1 when either timestamp is missing. For example, a start at 1000 and an end
             * at 1350 give 350, while a start with no recorded end gives -1.
             */
            private long getCostMillis(HandleStatus start, HandleStatus end) {
                Long startTime = costTimes.get(start);
                if (startTime != null) {
                    Long endTime = costTimes.get(end);
                    if (endTime != null) {
                        return endTime - startTime;
                    }
                }
                return -1;
            }

            /**
             * A phase is reported only if its START was recorded. Its cost is then -1 if the END
             * never came, and its result is the error code stored for the END, or 0. If nothing
             * was recorded, an empty map is still reported.
             */
            public void doReport() {
                HashMap<String, String> reportMap = new HashMap<>();
                if (costTimes.get(HandleStatus.PREPARE_BASE_FILE_START) != null) {
                    long cost = getCostMillis(HandleStatus.PREPARE_BASE_FILE_START, HandleStatus.PREPARE_BASE_FILE_END);
                    int errorCode = getErrorCode(HandleStatus.PREPARE_BASE_FILE_END);
                    reportMap.put(P_BASE_F_COST_KEY, String.valueOf(cost));
                    reportMap.put(P_BASE_F_RESULT_KEY, String.valueOf(errorCode));
                }

                if (costTimes.get(HandleStatus.DOWNLOAD_DIFF_FILE_START) != null) {
                    long cost = getCostMillis(HandleStatus.DOWNLOAD_DIFF_FILE_START, HandleStatus.DOWNLOAD_DIFF_FILE_END);
                    int errorCode = getErrorCode(HandleStatus.DOWNLOAD_DIFF_FILE_END);
                    reportMap.put(D_DIFF_F_COST_KEY, String.valueOf(cost));
                    reportMap.put(D_DIFF_F_RESULT_KEY, String.valueOf(errorCode));
                }

                if (costTimes.get(HandleStatus.PATCH_START) != null) {
                    long cost = getCostMillis(HandleStatus.PATCH_START, HandleStatus.PATCH_END);
                    int errorCode = getErrorCode(HandleStatus.PATCH_END);
                    reportMap.put(DO_PATCH_COST_KEY, String.valueOf(cost));
                    reportMap.put(DO_PATCH_RESULT_KEY, String.valueOf(errorCode));
                }

                if (costTimes.get(HandleStatus.DOWNLOAD_FULL_FILE_START) != null) {
                    long cost = getCostMillis(HandleStatus.DOWNLOAD_FULL_FILE_START, HandleStatus.DOWNLOAD_FULL_FILE_END);
                    int errorCode = getErrorCode(HandleStatus.DOWNLOAD_FULL_FILE_END);
                    reportMap.put(D_FULL_F_COST_KEY, String.valueOf(cost));
                    reportMap.put(D_FULL_F_RESULT_KEY, String.valueOf(errorCode));
                }

                // Install has no START/END pair, so only its presence is reported, as the value
                // "1".
                if (costTimes.get(HandleStatus.INSTALL_APK) != null) {
                    reportMap.put(C_INSTALL_KEY,  String.valueOf(1));
                }
                ReportHelper.report(reportMap);
            }

            public void recordStatus(HandleStatus status, StatusInfo info) {
                // uptimeMillis is monotonic and unaffected by wall-clock changes, so the
                // difference between two phase times is a usable duration.
                long now = SystemClock.uptimeMillis();
                costTimes.put(status, now);

                // Only failures with a non-zero code are stored. For example, PATCH_END with
                // StatusInfo(false, 10) stores 10, so doReport sends "10" for the patch result. A
                // later success does not erase a stored code.
                if (info != null && !info.isSuccess && info.errCode != 0) {
                    errorCodes.put(status, info.errCode);
                }
            }

            /**
             * 0 means no failure was recorded for this status.
             */
            private int getErrorCode(HandleStatus status) {
                Integer errCode = errorCodes.get(status);
                if (errCode != null) {
                    return errCode;
                }
                return 0;
            }
        }

    }
}
