/*
 * Maps DortanexCore exceptions to mediation AdError values.
 */
package com.velvovik.adapters.madex

import com.velvovik.mediation.AdContext
import errors.AdError
import dortanex.tech.AdException

internal fun AdException?.toAdError(): AdError {
    // A null exception gives AdError(0) with no message. For example, code 7 gives AdError(10,
    // message) and code 10 gives AdError(7, message).
    return if (this == null) AdError(0) else when (code) {
        3 ->
            AdError.NO_CONNECTION
        4 ->
            AdError.NO_FILL
        6, 7, 8 ->
            AdError(10, message)
        10 ->
            AdError(7, message)
        else ->
            AdError(0, message)
    }
}

internal fun AdContext.reportError(e: AdException?) {
}
