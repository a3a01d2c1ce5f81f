/*
 * Runs a two-sided document capture: camera events arrive through onEvent, each accepted bitmap
 * becomes a JPEG, Base64 CapturedDocument in captureQueue, and submitCapture sends them one at a
 * time while processing is true. Each upload's LiveData is observed until its first result; a
 * front success stores the image and transaction id and submits the next queued side, while a back
 * success sends both ids in an encrypted request whose result ResultObserver turns into the final
 * state. Every outcome reaches the screen as a ViewState on uiState. trialsRemaining and
 * pendingFailure carry server feedback into later calls, so zero trials turns the next side prompt
 * into an error.
 */
package app.data

import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import java.io.ByteArrayOutputStream
import java.util.LinkedList
import java.util.Queue
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONObject

class CaptureViewModel(
    val useCase: LoadStore,
    val options: OCRUserData
) : ViewModel() {
    /**
     * True from the start of submitCapture until the first result arrives; while it is set,
     * AcceptImage only queues, and the running upload's front-success handler submits the queued
     * entry.
     */
    var processing = false
    /**
     * FIFO of encoded sides not yet sent; it is filled by AcceptImage, polled when idle or after a
     * front success, and emptied by RetryImage.
     */
    val captureQueue: Queue<CapturedDocument> = LinkedList()
    var capturedBitmap: Bitmap? = null
    /**
     * Ids are appended in the order uploads succeed, so ResultObserver reads index 0 as front and
     * index 1 as back; nothing in this class removes entries.
     */
    val transactionIds = ArrayList<String>()
    lateinit var frontImage: String
    lateinit var backImage: String
    val uiState = MutableLiveData<ViewState>(ViewState.Initial)
    /**
     * -1 means unknown: success responses set it from trials_remaining, errors set it from their
     * extra or back to -1, and only exactly 0 blocks the next prompt.
     */
    var trialsRemaining = -1
    /**
     * A front failure held back while the queue was empty, posted on the next AcceptImage.
     */
    var pendingFailure: CapturedDocumentError? = null

    /**
     * Only an unverified SSL peer gets 7009; every other throwable is printed and reported as 7002
     * whatever its real cause.
     */
    fun postError(e: Throwable) {
        val state = if (e is SSLPeerUnverifiedException) {
            ViewState.Error(
                7009,
                "Invalid SSL Certificate"
            )
        } else {
            e.printStackTrace()
            ViewState.Error(7002, "Request timeout")
        }
        uiState.postValue(state)
    }

    // A front side failure with nothing queued is held back until the next image is accepted
    fun postSideFailure(side: CaptureSide, code: Int, message: String) {
        // Back side failures are always posted at once; the front side is posted at once only when
        // a document is already waiting in the queue.
        if (side != CaptureSide.FrontSide)
            uiState.postValue(ViewState.SideFailure(side, code, message))
        else if (captureQueue.isEmpty()) pendingFailure =
            CapturedDocumentError(side, code, message)
        else
            uiState.postValue(ViewState.SideFailure(side, code, message))
    }

    fun postSideState(side: CaptureSide) {
        // With trialsRemaining 0 the user gets error 7102 instead of a prompt; with -1 or any
        // other count the side is prompted.
        val state = if (trialsRemaining == 0) {
            ViewState.Error(7102, "User has exceeded the OCR trials limit")
        } else
            ViewState.SideState(side)
        uiState.postValue(state)
    }

    fun onEvent(event: CaptureState) {
        when (event) {
            is CaptureState.Initial -> {
                // The flow always starts by prompting the front side.
                postSideState(CaptureSide.FrontSide)
            }
            is CaptureState.CapturedImage -> {
                capturedBitmap = event.image
                uiState.postValue(ViewState.Preview(capturedBitmap!!))
            }
            is CaptureState.AcceptImage -> {
                capturedBitmap?.let { capturedBitmap ->
                    val imageBase64 = ByteArrayOutputStream().use {
                        // JPEG at quality 80, then Base64 with the DEFAULT flag, which inserts line
                        // breaks.
                        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
                        Base64.encodeToString(it.toByteArray(), Base64.DEFAULT)
                    }
                    if (imageBase64 != null) {
                        // Accepting the front prompts the back straight away, so the back can be
                        // captured while the front is still uploading; accepting the back posts
                        // Accepted.
                        if (event.side == CaptureSide.FrontSide) {
                            postSideState(CaptureSide.BackSide)
                        } else {
                            uiState.postValue(ViewState.Accepted)
                        }

                        // Every queued document takes its key, validation flag and language from
                        // the same options.
                        captureQueue.add(
                            CapturedDocument(
                                options.bundleKey, imageBase64, event.side, options.withDataValidation, options.language
                            )
                        )
                        // When a front failure was held, it is posted now and this call starts no
                        // upload, leaving the new document in the queue.
                        pendingFailure?.let {
                            postSideFailure(it.side, it.code, it.message)
                            pendingFailure = null
                        } ?: run {
                            // If an upload is running, its front-success handler polls this entry
                            // instead.
                            if (!processing) {
                                captureQueue.poll()?.let { submitCapture(it) }
                            }
                        }

                    } else onEvent(CaptureState.RetryImage(event.side))
                } ?: onEvent(CaptureState.RetryImage(event.side))
            }
            is CaptureState.RetryImage -> {
                // Drops the preview and every queued but unsent side before re-prompting; an
                // upload already in flight keeps running.
                capturedBitmap = null
                captureQueue.clear()
                postSideState(event.side)
            }
            is CaptureState.DismissError -> {
                // A dismissed error is posted again as a general Error with the same code and
                // message.
                uiState.postValue(ViewState.Error(event.code, event.message))
            }
        }
    }

    /**
     * A null document does nothing; otherwise it marks processing and relays upload progress for
     * that side as Progress states.
     */
    fun submitCapture(capturedDocument: CapturedDocument?) {
        if (capturedDocument != null) {
            processing = true
            val liveData = useCase.loadData(capturedDocument, object : IntCallback {
                override fun onResult(progress: Int) {
                    uiState.postValue(ViewState.Progress(capturedDocument.side, progress))
                }
            })
            // Observed without a lifecycle owner, so the observer removes itself after the first
            // value (below or in the error branch).
            liveData.observeForever(object : Observer<OcrResult> {
                override fun onChanged(t: OcrResult) {
                    processing = false
                    when (t) {
                        is OcrResult.Success -> {
                            // The response is parsed again for each lookup; trials_remaining is
                            // optional, but getString throws if transaction_id is missing.
                            if (JSONObject(t.response).has("trials_remaining")) {
                                trialsRemaining =
                                    JSONObject(t.response).getInt("trials_remaining")
                            }

                            if (capturedDocument.side == CaptureSide.FrontSide) {
                                frontImage = capturedDocument.image
                                val transactionId = JSONObject(t.response).getString("transaction_id")
                                transactionIds.add(transactionId)
                                // After a front success the next queued side, normally the back,
                                // is sent; with an empty queue nothing runs until the next
                                // AcceptImage.
                                captureQueue.poll()?.let { submitCapture(it) }
                            } else {
                                backImage = capturedDocument.image
                                val transactionId = JSONObject(t.response).getString("transaction_id")
                                transactionIds.add(transactionId)
                                // After the back succeeds both ids go out with the session id, and
                                // ResultObserver handles the single combined result.
                                val liveData = useCase.loadEncrypted(
                                    EncryptedRequest(
                                        options.bundleKey, transactionIds,
                                        options.sessionID, options.withDataValidation, options.language
                                    )
                                )
                                liveData.observeForever(ResultObserver(this@CaptureViewModel, liveData, transactionIds))
                            }
                        }
                        is OcrResult.Error -> {
                            // An error without extra data resets the count to unknown.
                            trialsRemaining = t.extra?.trialsRemaining ?: -1
                            when (t.code) {
                                // These codes count as per-side failures, so the user can capture
                                // that side again; any other code ends the flow with a general
                                // Error.
                                4001, 4002, 4003, 4004, 4005, 4006,
                                4201, 4202, 4203, 4204,
                                4210, 4211, 4301, 5008 -> {
                                    postSideFailure(capturedDocument.side, t.code, t.message)
                                }
                                else -> {
                                    uiState.postValue(ViewState.Error(t.code, t.message))
                                    // Removes the observer here and returns, skipping the removal
                                    // at the end.
                                    liveData.removeObserver(this)
                                    return
                                }
                            }
                        }
                        is OcrResult.Failure -> {
                            // Transport failures map to 7009 or 7002 through postError.
                            postError(t.exception)
                        }
                    }
                    // Removal after the first value keeps later emissions from running this
                    // handler again.
                    liveData.removeObserver(this)
                }
            })
        }
    }
}
