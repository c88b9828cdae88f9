/*
 * Sends blocking OkHttp requests built from one JSON payload and one endpoint: a JSON POST to
 * baseUrl plus endpoint, a GET whose query string comes from the payload's keys, and a PUT of a
 * recording's bytes to its presigned URL. setBaseUrl must run before any request builds its URL.
 * Failures are reported as a custom analytics event and then either rethrown or, in the wrapper
 * variant of post, turned into a ResponseError. Handlers receive results through emitResponse.
 */
package com.melmeza.quinnaudiorecorder.utils.http

import android.os.Build
import android.util.Log
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.models.recording.RecordingRequestBody
import com.melmeza.quinnaudiorecorder.utils.logD
import com.melmeza.quinnaudiorecorder.utils.logV
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.net.URL

class HttpRequest(private val payload: JSONObject, private val endpoint: String) {

    private val client: OkHttpClient = OkHttpClient()
    /**
     * Set only through setBaseUrl, and reading it earlier throws: post(wrapper) turns that into a
     * ResponseError, while the other requests rethrow it. For post it must include the scheme, but
     * for get it must be a bare host, because buildUrlWithParameters adds https itself.
     */
    private lateinit var baseUrl: String

    /**
     * Runs the call on the calling thread, parses the body to JSON and lets the caller's wrapper
     * turn it into a result. Any exception, including a bad URL or a network failure, yields a
     * ResponseError with the default message instead of propagating.
     */
    fun post(wrapper: (payload: JSONObject) -> HttpResponseWrapper): HttpResponseWrapper {
        return try {
            logD("xxx post payload", payload.toString())

            val finalUrl: URL = buildUrl()
            val body: RequestBody = RequestBody.create(JSON, payload.toString())
            val request = Request.Builder()
                .url(finalUrl)
                .post(body)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build()
            val response: Response = client.newCall(request).execute()
            // A body that is missing or is not JSON still reaches the wrapper, as an object
            // holding only an error key.
            wrapper(parseResponse(response))

        } catch (exception: Exception) {
            logError(exception)
            logD("xxx", exception.toString())
            ResponseError()
        }
    }

    /**
     * Sends a GET with token authorization to the https URL built from baseUrl, endpoint and the
     * payload's fields. It returns the unread Response, and failures are logged and then rethrown.
     */
    fun get(authToken: String, url: String): Response {
        try {

            logD("xxx get", url + endpoint)
            val url = buildUrlWithParameters()


            val request = Request.Builder()
                .url(url)
                .header("Authorization", "token $authToken")
                .get()
                .build()

            return client.newCall(request).execute()

        } catch (exception: Exception) {
            logError(exception)
            logD("xxx", exception.message)
            throw exception
        }
    }

    /**
     * Same JSON POST as the wrapper variant, but without the extra header; it returns the unread
     * Response and rethrows failures after logging them.
     */
    fun post(): Response {
        try {
            val finalUrl: URL = buildUrl()
            val body: RequestBody = RequestBody.create(JSON, payload.toString())
            val request = Request.Builder()
                .url(finalUrl)
                .post(body)
                .build()
            return client.newCall(request).execute()

        } catch (exception: Exception) {
            logError(exception)
            logD("xxx post error", exception.toString())
            throw exception
        }
    }

    /**
     * Records the failure as a custom analytics event tagged with the endpoint, the exception
     * message and device details; it does not stop the exception.
     */
    private fun logError(exception: Exception) {
        Answers.getInstance().logCustom(
            CustomEvent("NETWORK_REQUEST_ERROR")
                .putCustomAttribute("ENDPOINT", endpoint)
                .putCustomAttribute("ERROR_MESSAGE", exception.message)
                .putCustomAttribute("OS_VERSION", Build.VERSION.BASE_OS)
                .putCustomAttribute("SDK_INT", Build.VERSION.SDK_INT.toString())
                .putCustomAttribute("PHONE_MODEL", Build.MODEL)
        )
    }


    /**
     * Routes a result to exactly one handler callback, onError when hasError is true, and returns
     * the same object so calls can be chained.
     */
    fun emitResponse(response: HttpResponseWrapper, handler: HttpResponseHandler)
            : HttpResponseWrapper {
        if (response.hasError()) handler.onError(response) else handler.onSuccess(response)
        return response
    }

    fun setBaseUrl(url: String) {
        this.baseUrl = url
    }


    /**
     * Plain concatenation, so any separator between baseUrl and endpoint must be in one of the
     * two; a malformed result throws MalformedURLException.
     */
    private fun buildUrl(): URL {
        val httpUrl = "$baseUrl$endpoint"
        return URL(httpUrl)
    }

    private fun buildUrlWithParameters(): HttpUrl {
        val httpUrl = HttpUrl.Builder()
            .scheme("https")
            .host(baseUrl)
            .addPathSegments(endpoint)

        // Each payload entry becomes one query parameter; for example, {"page":2} adds page=2.
        addQueryParametersFromJson(httpUrl)

        return httpUrl.build()
    }

    private fun addQueryParametersFromJson(httpUrl: HttpUrl.Builder) {
        for (key in payload.keys()) {
            // A key whose value cannot be read as a string is logged and skipped, and the
            // remaining keys are still added.
            try {
                httpUrl.addQueryParameter(key, payload.getString(key))
            } catch (e: Exception) {
                Log.e("xxx parse err", e.message.toString())
            }
        }
    }

    companion object {
        private val JSON = MediaType.parse("application/json; charset=utf-8")
        /**
         * Reads the whole body as text, which consumes it, and parses it as a JSON object. An
         * absent body gives {"error":"An error occurred"}, and unparseable text puts the exception
         * message under the same key instead of throwing.
         */
        fun parseResponse(response: Response): JSONObject {
            val responseBody = response.body()
            return try {
                if (responseBody != null) JSONObject(responseBody.string()) else error()
            } catch (ex: Exception) {
                error(ex.message ?: "An error occurred")
            }
        }

        /**
         * Streams the recording to its presigned URL with a PUT and returns the raw Response.
         * Failures are logged and rethrown, without an analytics event.
         */
        fun uploadRecording(recording: Recording, database: AppDatabase): Response {
            val client: OkHttpClient = OkHttpClient()
            val onProgress: (Int) -> Unit = {
                logV("xxx read", "$it")
            }
            // Stores the recording copy returned by updateUploadProgressInBytes, so the saved row
            // keeps the byte count passed to this callback.
            val onComplete: (Int) -> Unit = {
                val updated = recording.updateUploadProgressInBytes(it)
                database.recordingDao().updateRecording(updated)
            }
            val body = RecordingRequestBody(recording, onProgress, onComplete)

            val request = Request.Builder()
                .url(recording.presignedUploadUrl)
                .put(body)
                .build()
            try {
                return client.newCall(request).execute()
            } catch (exception: Exception) {
                logD("xxx upload failed", exception.message)
                throw exception
            }
        }


        /**
         * Inside this companion, a bare error call resolves to this function rather than the
         * standard-library one, so parseResponse gets a JSON object instead of an exception.
         */
        private fun error(message: String = "An error occurred"): JSONObject {
            return JSONObject(mapOf("error" to message))
        }
    }
}
