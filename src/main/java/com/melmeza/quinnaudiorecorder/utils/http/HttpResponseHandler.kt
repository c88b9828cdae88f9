/*
 * Callbacks that emitResponse chooses between according to hasError.
 */
package com.melmeza.quinnaudiorecorder.utils.http

interface HttpResponseHandler {
    fun onError(response: HttpResponseWrapper)
    fun onSuccess(response: HttpResponseWrapper)
}
