/*
 * Posts a JSON-RPC Qvn/AuthenticateRecorder call with the auth code and the virtual number, sent
 * unformatted, from a background thread, and maps the reply to an auth token response or a
 * ResponseError. The body is built at construction, the base URL is set just before posting, and
 * onPostExecute hands the result to the handler.
 */
package com.melmeza.quinnaudiorecorder.tasks

import android.os.AsyncTask

import com.melmeza.quinnaudiorecorder.models.authentication.AuthCodeValidationResponse
import com.melmeza.quinnaudiorecorder.utils.http.HttpRequest
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseHandler
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseWrapper
import com.melmeza.quinnaudiorecorder.utils.http.ResponseError

import org.json.JSONObject

class ValidateAuthCodeTask(private val authCode: String, private val phoneNumber: String, private val url: String, private val handler: HttpResponseHandler) : AsyncTask<Void, Void, HttpResponseWrapper?>() {

    private val request = HttpRequest(buildRequest(), "/rpc")

    override fun doInBackground(vararg params: Void?): HttpResponseWrapper? {
        request.setBaseUrl(url)
        // A reply with no error key must carry result.authToken, or getJSONObject or getString
        // throws inside this lambda.
        return request.post {
            return@post if (it.has("error")) ResponseError()
            else AuthCodeValidationResponse(it.getJSONObject("result").getString("authToken"))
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
                "method" to "Qvn/AuthenticateRecorder",
                "params" to mapOf(
                        "authCode" to authCode,
                        "qvnVirtualNumber" to phoneNumber
                )
        ))
    }
}
