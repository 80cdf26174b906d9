/*
 * Defines error type codes as string constants on the companion, so they are used without creating
 * an ErrorType instance.
 */
package com.tencent.rdelivery.report

/**
 * Error type codes attached to reports.
 */
internal class ErrorType {
    internal companion object {
        /**
         * Codes are strings, not ints, and they skip values, so none can be derived by counting.
         */
        const val ERROR_TYPE_1 = "1"

        const val ERROR_TYPE_2 = "2"

        const val ERROR_TYPE_3 = "3"

        const val ERROR_TYPE_10 = "10"

        const val ERROR_TYPE_20 = "20"

        const val ERROR_TYPE_21 = "21"

        const val ERROR_TYPE_22 = "22"

        const val ERROR_TYPE_23 = "23"

        const val ERROR_TYPE_30 = "30"

        const val ERROR_TYPE_31 = "31"

        const val ERROR_TYPE_40 = "40"

        const val ERROR_TYPE_50 = "50"

        const val ERROR_TYPE_90 = "90"

    }
}
