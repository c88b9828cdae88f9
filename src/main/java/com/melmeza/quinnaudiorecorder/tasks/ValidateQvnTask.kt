/*
 * Asks the server over JSON-RPC (Qvn/ActivateRecorder) to activate the recorder for a virtual
 * number, first formatting that number to E.164 with the device's country ISO. Construction
 * computes e164 and then builds the request body from it. doInBackground sets the base URL, posts
 * and returns a QvnValidationResponse or a ResponseError. onPostExecute forwards the result to the
 * handler and reports a null result as onError.
 */
package com.melmeza.quinnaudiorecorder.tasks

import android.os.AsyncTask
import android.telephony.PhoneNumberUtils

import com.melmeza.quinnaudiorecorder.models.authentication.QvnValidationResponse
import com.melmeza.quinnaudiorecorder.utils.http.HttpRequest
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseHandler
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseWrapper
import com.melmeza.quinnaudiorecorder.utils.http.ResponseError
import com.melmeza.quinnaudiorecorder.utils.getIso

import org.json.JSONObject

class ValidateQvnTask(phoneNumber: String, url: String, private val handler: HttpResponseHandler) : AsyncTask<Void, Void, HttpResponseWrapper?>() {

    /**
     * Null when the number can't be formatted; doInBackground then returns a ResponseError without
     * any network call.
     */
    private val e164: String? = PhoneNumberUtils.formatNumberToE164(phoneNumber, getIso())
    private val baseUrl: String? = url
    /**
     * Must stay below e164: buildRequest reads e164, which would still be null if this initializer
     * ran first.
     */
    private val request = HttpRequest(buildRequest(), "/rpc")

    override fun doInBackground(vararg params: Void?): HttpResponseWrapper? {
        return try {
            // The return inside these inline run blocks leaves doInBackground itself. The
            // ResponseError below is reached only when e164 or baseUrl is null.
            e164?.run {
                baseUrl?.run {
                    request.setBaseUrl(baseUrl)
                    return request.post {
                        return@post if (it.has("error")) ResponseError()
                        else QvnValidationResponse(e164, null, baseUrl)
                    }
                }
            }
            ResponseError()
        } catch (e: Exception) {
            ResponseError()
        }
    }

    override fun onPostExecute(result: HttpResponseWrapper?) {
        super.onPostExecute(result)
        result?.run { request.emitResponse(this, handler) } ?: handler.onError(ResponseError())
    }

    private fun buildRequest(): JSONObject {
        return JSONObject(mapOf(
                "jsonrpc" to "2.0",
                "id" to "1",
                "method" to "Qvn/ActivateRecorder",
                "params" to mapOf("qvnVirtualNumber" to e164)
        ))
    }
}
