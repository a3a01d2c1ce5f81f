/*
 * Runs one HTTP request per ApiRequest on that request's own worker and reports the outcome to a
 * JsonCallback. Builder fills in the URL, headers, body and callback, and build() posts a
 * RequestTask to the worker. The task opens and configures the connection, writes any body, and
 * reads the whole reply as text into an ApiResponse. It then passes the reply to notifyResult,
 * which sends 2xx bodies to onSuccess as a JSONObject, other codes to onResult through
 * ErrorResponseParser, and failures to onError.
 */
package app.ekyc.session

import android.util.Log
import app.face.HttpMethod
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation
import org.json.JSONObject
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

@Suppress("MaxLineLength")
class ApiClient {
  companion object {
    private val TAG = ApiClient::class.simpleName
  }

  class RequestTask(val request: ApiRequest) : Runnable {

    fun openConnection(): HttpURLConnection {
      val url: URL = URL(request.mUrl)
      // The connection is passed through the instrumentation wrapper before being cast, so the
      // rest of the code works on whatever connection that call returns.
      val connection = URLConnectionInstrumentation.openConnection(url.openConnection()) as HttpURLConnection
      connection.requestMethod = request.method.name
      connection.doInput = true
      connection.doOutput = true
      connection.useCaches = false
      // Both timeouts are 60 s, which is 60000 ms; the value fits in an Int.
      connection.readTimeout = TimeUnit.SECONDS.toMillis(60).toInt()
      connection.connectTimeout = TimeUnit.SECONDS.toMillis(60).toInt()
      // Headers must be set before connect(), because HttpURLConnection rejects request properties
      // once the connection is open.
      for ((k, v) in request.headers) {
        connection.setRequestProperty(k, v)
      }
      connection.connect()

      val body = request.body
      if (body == null) {
        // Do nothing
      } else {
        val writer = OutputStreamWriter(connection.outputStream)
        writer.write(body)
        // The writer is flushed but not closed, so the body is sent before readResponse asks for
        // the status.
        writer.flush()
      }

      return connection
    }

    /**
     * Reads a response from the given [HttpURLConnection].
     */
    fun readResponse(connection: HttpURLConnection): ApiResponse {
      val json = StringBuilder()

      // Reading responseCode is what sends the request and waits for the status line; an
      // IOException here disconnects first and is rethrown so run() can route it to onError.
      val responseCode = try {
        connection.responseCode
      } catch (e: IOException) {
        connection.disconnect()
        throw e
      }
      // A non-2xx code such as 404 reads errorStream; if that stream is null, the reader
      // constructor throws, the catch below logs it, and data comes back empty.
      val stream =
          if (responseCode in 200..299) {
            connection.inputStream
          } else {
            connection.errorStream
          }

      var streamReader: InputStreamReader? = null
      var reader: BufferedReader? = null
      try {
        streamReader = InputStreamReader(stream, StandardCharsets.UTF_8)
        reader =
            BufferedReader(streamReader, 8)

        var line: String?
        while (true) {
          line = reader!!.readLine()
          if (line == null) break

          // Each line gets a trailing '\n', so a body of "a\r\nb" becomes "a\nb\n"; an empty body
          // gives "".
          json.append(line)
          json.append('\n')
        }
      } catch (e: Exception) {
        // Read failures are logged rather than thrown, so any text read before the failure is
        // still returned.
        Log.e(
            TAG,
            "Exception while getting data from api, exception: $e, cause: ${e.cause}, message: ${e.message}"
        )
      } finally {
        closeQuietly(reader)
        closeQuietly(streamReader)
        connection.disconnect()
      }

      val data = json.toString()
      val code = connection.responseCode
      val message = connection.responseMessage
      return ApiResponse(data = data, code = code, message = message)
    }

    /**
     * Close errors are swallowed so that the finally block always reaches disconnect().
     */
    private fun closeQuietly(reader: Closeable?) {
      reader?.let {
        try {
          it.close()
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    }

    /**
     * Only IOException reaches onError here; other exceptions from the connection propagate out
     * of the runnable.
     */
    override fun run() {
      try {
        val response = readResponse(openConnection())
        request.notifyResult(response, null)
      } catch (e: IOException) {
        request.notifyResult(null, e)
      }
    }
  }

  class ApiRequest(
    val method: HttpMethod,
  ) {
    /**
     * If the URL is never set, openConnection throws an uninitialized-property exception, which is
     * not an IOException and so escapes run().
     */
    lateinit var mUrl: String
    val worker = WorkerHandler()

    /**
     * The body that will be sent as request body.
     */
    var body: String? = null

    /**
     * Headers for this request
     */
    val headers: MutableMap<String, String> = HashMap()

    /**
     * Listener to receive the results.
     */
    lateinit var networkListener: JsonCallback

    /**
     * Notifies the results of the [RequestTask] to the [ApiRequest]'s [JsonCallback].
     */
    fun notifyResult(
      apiResponse: ApiResponse?,
      exception: Exception?,
    ) {
      if (!this::networkListener.isInitialized) throw IllegalStateException("Network Listener must be initialized")
      if (exception != null) {
        exception.printStackTrace()
        networkListener.onError(exception)
      } else if (apiResponse != null) {
        try {
          // 2xx bodies must parse as a JSON object, and one the listener fails on (a reply that
          // does not decrypt) goes to onError; any other code is handed to ErrorResponseParser.
          when (apiResponse.code) {
            in 200..299 -> {
              // A 2xx reply with an empty body, such as a 204, makes JSONObject("") throw, and
              // that exception goes to onError.
              val json = JSONObject(apiResponse.data)
              networkListener.onSuccess(json)
            }
            else -> networkListener.onResult(ErrorResponseParser().parse(apiResponse))
          }
        } catch (e: Exception) {
          networkListener.onError(e)
        }
      } else {
        networkListener.onError(IllegalStateException("Response and Exception can't be both null"))
      }
    }

    class Builder(method: HttpMethod) {
      private val request = ApiRequest(method)

      fun setUrl(url: String) = apply { request.mUrl = url }

      /**
       * Later calls overwrite earlier values for the same key, so setContentType after
       * setRequestHeaders wins over a Content-Type in the map.
       */
      fun setRequestHeaders(headers: Map<String, String>) = apply { request.headers.putAll(headers) }

      /**
       * The JSON is turned into text here, so changes made to the object afterwards are not sent.
       */
      fun setRequestBody(body: JSONObject) = apply { request.body = body.toString() }

      fun setContentType(type: String) = apply { request.headers["Content-Type"] = type }

      fun setCallback(callback: JsonCallback) = apply { request.networkListener = callback }

      /**
       * Posts the request's [RequestTask] on its worker thread.
       */
      fun build(): ApiRequest = request.also {
        // The task is posted right away, so every setter must be called before build().
        it.worker.handler.post(RequestTask(it))
        // The worker thread ends once the task has run.
        it.worker.thread.quitSafely()
      }
    }

  }

  class ApiResponse(
    val data: String,
    val code: Int,
    val message: String?,
  )
}
