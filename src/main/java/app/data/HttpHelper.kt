/*
 * Sends HTTP requests over HttpURLConnection and hands the outcome to a callback. An HttpRequest
 * holds the method, URL, headers, optional body, listener and its own worker. A ConnectionTask
 * posted to that worker's handler opens the connection, writes the body, reads the status and text
 * into an HttpResponse, and passes that or an IOException to deliverResult. networkListener and
 * mUrl must be set before the task runs.
 */
package app.data

import android.util.Log
import app.face.HttpMethod

import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Http Connection based on [HttpURLConnection]
 */
internal class HttpHelper {
    companion object {
        @JvmField
        val TAG = HttpHelper::class.simpleName
    }

    /**
     * A memory holder for a request
     */
    class HttpRequest(val method: HttpMethod) {
        /**
         * Must be set before the task runs; deliverResult throws IllegalStateException if it is
         * not.
         */
        lateinit var networkListener: ResponseCallback
        lateinit var mUrl: String
        val worker = ThreadHandlerPair()
        val headers = HashMap<String, String>()
        var body: String? = null
        /**
         * Gets 0 just before the status is read and 100 once it is known; no values in between are
         * reported.
         */
        var progressCallback: IntCallback? = null

        /**
         * Delivers the response or the error to the network listener.
         */
        fun deliverResult(response: HttpResponse?, e: java.lang.Exception?) {
            if (!::networkListener.isInitialized) throw IllegalStateException("Network Listener must be initialized")
            // An exception wins over a response: it is printed and sent to onError, and any
            // response is ignored.
            if (e != null) {
                e.printStackTrace()
                networkListener.onError(e)
            } else if (response != null) {
                try {
                    // Only 2xx bodies are parsed as JSON, and a non-JSON body, or one the listener
                    // fails on (a reply that does not decrypt), goes to onError. Any other status
                    // is handed to ResponseParser as a payload.
                    if (response.statusCode in 200..299) networkListener.onJson(JSONObject(response.data)) else networkListener.onErrorResponse(ResponseParser().parse(response))
                } catch (e: Exception) {
                    networkListener.onError(e)
                }
            } else {
                networkListener.onError(IllegalStateException("Response and Exception can't be both null"))
            }
        }
    }

    /**
     * Runs a request on an [HttpURLConnection].
     */
    class ConnectionTask(val req: HttpRequest) : Runnable {

        /**
         * Runs this task on the request's own handler thread, which ends after it.
         */
        fun runOnHandlerThread() {
            req.worker.handler.post(this)
            // quitSafely still runs messages already queued, including this task, before the
            // looper stops, so each worker serves a single request.
            req.worker.thread.quitSafely()
        }

        fun createConnection(): HttpURLConnection {
            val url = URL(req.mUrl)
            val urlConnection = URLConnectionInstrumentation.openConnection(
                url.openConnection()
            ) as HttpURLConnection
            urlConnection.requestMethod = req.method.value
            urlConnection.doInput = true
            // Output is enabled for every method, even when no body is written.
            urlConnection.doOutput = true
            urlConnection.useCaches = false
            // Both timeouts are 60 s, which is 60000 ms.
            urlConnection.readTimeout =
                TimeUnit.SECONDS.toMillis(60L).toInt()
            urlConnection.connectTimeout =
                TimeUnit.SECONDS.toMillis(60L).toInt()

            // setRequestProperty replaces any earlier value for the same key, and HashMap
            // iteration order is unspecified.
            for (header: Map.Entry<String, String> in req.headers) {
                urlConnection.setRequestProperty(
                    header.key,
                    header.value
                )
            }
            urlConnection.connect()
            val body = req.body
            if (body != null) {
                val out = urlConnection.outputStream
                // The writer uses the platform default charset; the flush pushes the text to the
                // stream before the response is read.
                val writer = OutputStreamWriter(out)
                writer.write(body)
                writer.flush()
            }
            return urlConnection
        }

        /**
         * Only IOException, which includes a malformed URL, becomes an error delivery; other
         * exceptions, such as an unset mUrl, escape run on the worker thread.
         */
        override fun run() {
            try {
                val connection = createConnection()
                val response = readResponse(connection, req.progressCallback)
                req.deliverResult(response, null)
            } catch (e: IOException) {
                req.deliverResult(null, e)
            }
        }

        fun readResponse(connection: HttpURLConnection, progress: IntCallback?): HttpResponse {
            var reader: BufferedReader? = null
            var inr: InputStreamReader? = null
            val sb = StringBuilder()
            progress?.onResult(0)
            // If reading the status fails, the connection is closed before the error rises to run,
            // which delivers it.
            val responseCode = try {
                connection.responseCode
            } catch (e: IOException) {
                connection.disconnect()
                throw e
            }
            progress?.onResult(100)
            // For example, a 404 reads errorStream, and deliverResult hands that text to
            // ResponseParser instead of parsing it as JSON.
            val `is` =
                if (responseCode in 200..299) connection.inputStream else connection.errorStream
            try {
                inr = InputStreamReader(`is`, StandardCharsets.UTF_8)
                reader = BufferedReader(inr, 8)
                while (true) {
                    val line = reader.readLine() ?: break
                    // readLine strips line endings, so each line gets '\n' back; a body "a\r\nb"
                    // becomes "a\nb\n".
                    sb.append(line).append('\n')
                }
            } catch (e: Exception) {
                // A failure partway through the read is only logged, and whatever was read so far
                // is still returned as the body.
                Log.e(
                    TAG,
                    "Exception while getting data from api, exception: " + e + ", cause: " + e.cause + ", message: " + e.message
                )
            } finally {
                try {
                    reader?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    inr?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Disconnecting in finally releases the connection whether or not the read
                // succeeded.
                connection.disconnect()
            }
            val responseString = sb.toString()
            val statusCode = connection.responseCode
            val message = connection.responseMessage
            return HttpResponse(responseString, statusCode, message)
        }
    }

    /**
     * Plain result of readResponse: the decoded body text, the status code and the status message.
     */
    class HttpResponse(
        val data: String,
        val statusCode: Int,
        val statusMessage: String?
    )
}
