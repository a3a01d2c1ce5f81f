/*
 * Runs HTTP requests built with a fluent HttpRequest and reports each result through a
 * LivenessCallback. A caller sets the URL, headers and optional JSON body, then calls execute,
 * which stores the listener and posts a RequestTask to the request's PriorityHandler. The task
 * opens an HttpURLConnection, writes the body and reads the response text. It then hands that
 * text, or an IOException, back to deliverResult, which picks one callback. Non-2xx bodies are
 * turned into an ErrorResponse by ErrorParser.
 */
package app.face

import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

internal object HttpClient {
    internal val TAG = HttpClient::class.simpleName

    internal class HttpResponse(
        val data: String,
        val code: Int,
        responseMessage: String?
    ) {
        /**
         * Throws JSONException when data is not a single JSON object, such as an empty body or an
         * array.
         */
        @Throws(JSONException::class)
        fun toJsonObject(): JSONObject {
            return JSONObject(data)
        }
    }

    /**
     * Builder for one call; setUrl must run before execute, because getUrl reads the lateinit mUrl
     * when the task runs.
     */
    internal class HttpRequest(internal val method: HttpMethod) {
        internal val executor = PriorityHandler()
        var body: String? = null
        private lateinit var mUrl: String
        /**
         * Later entries replace earlier ones with the same key, whether they come from addHeaders
         * or setJsonBody.
         */
        val headers: MutableMap<String, String> = HashMap()
        private lateinit var networkListener: LivenessCallback

        fun execute(networkListener: LivenessCallback) {
            // Stored before posting, since deliverResult on the task side requires the listener to
            // be set.
            this.networkListener = networkListener
            executor.post(RequestTask(this))
        }

        fun getUrl(): String {
            return mUrl
        }

        fun setUrl(url: String): HttpRequest {
            // Blank includes empty and whitespace-only strings such as "  ".
            if (url.isBlank()) {
                throw IllegalArgumentException("Url can't be null or blank")
            }

            this.mUrl = url
            return this
        }

        fun addHeaders(headers: Map<String, String>?): HttpRequest {
            headers?.let { this.headers.putAll(it) }

            return this
        }

        fun setJsonBody(json: JSONObject?): HttpRequest {
            json?.let {
                this.body = json.toString()
                // Calling addHeaders with a Content-Type afterwards would replace this value; a
                // null json leaves both body and headers untouched.
                this.headers["Content-Type"] = "application/json"
            }
            return this
        }

        /**
         * Exactly one outcome is reported: an exception wins, then a 2xx response goes to
         * onSuccess, any other code to onResult via ErrorParser. A 2xx body that is not a JSON
         * object, or a listener that throws on it (a reply that does not decrypt), ends in
         * onFailure.
         */
        fun deliverResult(response: HttpResponse?, exception: Exception?) {
            // Guards calls made without execute, which is the only place the listener is assigned.
            if (!this::networkListener.isInitialized) {
                throw IllegalStateException("Network Listener must be initialized")
            }

            if (exception != null) {
                exception.printStackTrace()
                networkListener.onFailure(exception)
            } else if (response != null) {
                try {
                    // The range is inclusive: 299 counts as success and 300 goes to ErrorParser.
                    if (response.code in 200..299) {
                        networkListener.onSuccess(response.toJsonObject())
                    } else {
                        networkListener.onResult(ErrorParser().parseResponse(response))
                    }
                } catch (e: Exception) {
                    networkListener.onFailure(e)
                }
            } else {
                networkListener.onFailure(IllegalStateException("Response and Exception can't be both null"))
            }
        }
    }

    private class RequestTask(
        private val request: HttpRequest
    ) : Runnable {

        /**
         * Only IOException is caught; other exceptions from the connection escape run and no
         * callback fires.
         */
        override fun run() {
            try {
                val connection = openConnection()
                request.deliverResult(readResponse(connection), null)
            } catch (e: IOException) {
                request.deliverResult(null, e)
            }
        }

        @Throws(IOException::class)
        private fun openConnection(): HttpURLConnection {
            val connection = URL(request.getUrl())
                .openConnection() as HttpURLConnection
            connection.requestMethod = request.method.value
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            // Both timeouts are 60 s, that is 60000 ms each for reading and for connecting.
            connection.readTimeout =
                TimeUnit.SECONDS.toMillis(60L).toInt()
            connection.connectTimeout =
                TimeUnit.SECONDS.toMillis(60L).toInt()
            for ((key, value) in request.headers) {
                connection.setRequestProperty(key, value)
            }
            connection.connect()
            // Read once into a local so the null check smart-casts; writing only starts after
            // connect, when the headers are already fixed.
            val body = request.body
            if (body != null) {
                connection.outputStream.also {
                    OutputStreamWriter(it).apply {
                        write(body)
                        flush()
                    }
                }
            }

            return connection
        }

        private fun readResponse(connection: HttpURLConnection): HttpResponse {
            val text = StringBuilder()
            // Reading the status triggers the exchange; an IOException here disconnects and is
            // rethrown so that run reports it through onFailure.
            val responseCode = try {
                connection.responseCode
            } catch (e: IOException) {
                connection.disconnect()
                throw e
            }

            // Non-2xx bodies come from errorStream, so ErrorParser sees the server's error text.
            val inputStream = if (responseCode in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            var bufferedReader: BufferedReader? = null
            var inputStreamReader: InputStreamReader? = null
            try {
                inputStreamReader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
                bufferedReader = BufferedReader(inputStreamReader, 8)

                var nextLine = bufferedReader.readLine()
                while (nextLine != null) {
                    // Each line, the last included, gets a newline appended, so the body {}
                    // becomes {} plus a newline, which JSON parsing still accepts.
                    text.append(nextLine).append('\n')
                    nextLine = bufferedReader.readLine()
                }
            } catch (e: Exception) {
                // Read errors are only logged; whatever text was read so far is still returned
                // with the status code.
                Log.e(
                    TAG,
                    "Exception while getting data from api, exception: ${e}, cause: ${e.cause}, message: ${e.message}"
                )
            } finally {
                try {
                    bufferedReader?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    inputStreamReader?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The connection is released after the read, whether or not the read succeeded.
                connection.disconnect()
            }
            return HttpResponse(
                data = text.toString(),
                code = connection.responseCode,
                responseMessage = connection.responseMessage
            )
        }
    }

}
