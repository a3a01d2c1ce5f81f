/*
 * Tests CaptureViewModel's upload order, held-back failures and trial limits with a LoadStore
 * fake. The fake records each loadData call with the LiveData it returned, so a test answers
 * uploads by index in the order they were sent. loadEncrypted returns LiveData that is never
 * answered. The accept and answer helpers capture and accept an image, or answer an upload, and
 * then read uiState. ResultObserver is tested on its own against a hand-built combined result.
 */
package app.data

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** CaptureViewModel's rules for the order of uploads, held-back failures and trials. */
@RunWith(RobolectricTestRunner::class)
class CaptureViewModelTest {
    /**
     * Index 0 is the first upload; a side that is never sent never appears here.
     */
    private val uploads = mutableListOf<Pair<CapturedDocument, MutableLiveData<OcrResult>>>()
    private val model = CaptureViewModel(object : LoadStore {
        override fun loadData(document: CapturedDocument, callback: IntCallback?): LiveData<OcrResult> =
            MutableLiveData<OcrResult>().also { uploads += document to it }

        override fun loadEncrypted(request: EncryptedRequest): LiveData<OcrResult> = MutableLiveData()
    }, OCRUserData("bundle", "en", true, "session"))

    /**
     * An image is captured before it is accepted, the order the capture screen follows.
     */
    private fun accept(side: CaptureSide) {
        model.onEvent(CaptureState.CapturedImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        model.onEvent(CaptureState.AcceptImage(side))
    }

    /**
     * Setting the value and then idling the main looper lets work the model posts run before
     * uiState is read.
     */
    private fun answer(upload: Int, result: OcrResult): ViewState? {
        uploads[upload].second.value = result
        ShadowLooper.idleMainLooper()
        return model.uiState.value
    }

    @Test
    fun frontFailureIsHeldBackUntilTheBackIsAccepted() {
        accept(CaptureSide.FrontSide)
        // A front error that still has trials left does not show yet: the UI moves on to ask for
        // the back side.
        assertEquals(ViewState.SideState(CaptureSide.BackSide), answer(0, OcrResult.Error(4001, "No document", ExtraErrorData(3, null))))
        accept(CaptureSide.BackSide)
        ShadowLooper.idleMainLooper()
        // Accepting the back brings out the held front failure, with its code and message, instead
        // of uploading the back.
        assertEquals(ViewState.SideFailure(CaptureSide.FrontSide, 4001, "No document"), model.uiState.value)
        assertEquals(1, uploads.size)
    }

    @Test
    fun queuedBackIsSentWhenTheFrontSucceeds() {
        accept(CaptureSide.FrontSide)
        accept(CaptureSide.BackSide)
        // The back is accepted while the front upload is unanswered, so it waits and is not sent.
        assertEquals(1, uploads.size)
        answer(0, OcrResult.Success("""{"transaction_id": "t1", "trials_remaining": 3}"""))
        // A successful front answer sends the queued back as the second upload.
        assertEquals(listOf(CaptureSide.FrontSide, CaptureSide.BackSide), uploads.map { it.first.side })
        // The transaction_id of each successful side answer is collected in order.
        assertEquals(listOf("t1"), model.transactionIds)
    }

    @Test
    fun combinedResultWithoutAHusbandNameIsReady() {
        // Every field the result needs is filled except a husband name, with confidences 0.9 and
        // 0.8 and the validity flags true.
        val result = JSONObject().put("front_confidence", 0.9).put("back_confidence", 0.8)
        listOf("expired", "front_data_validity", "back_data_validity", "is_root_of_trust_compatible").forEach { result.put(it, true) }
        listOf(
            "first_name", "full_name", "religion", "gender", "date_of_birth", "age", "marital_status", "street", "police_station",
            "governorate", "birth_governorate", "profession", "release_date", "expiry_date", "front_nid", "back_nid", "serial_number"
        ).forEach { result.put(it, it) }
        model.frontImage = "front"
        model.backImage = "back"
        val source = MutableLiveData<OcrResult>()
        source.observeForever(ResultObserver(model, source, listOf("t1", "t2")))
        source.value = OcrResult.Success(JSONObject().put("combination_id", 1).put("result", result).toString())
        ShadowLooper.idleMainLooper()
        val ready = (model.uiState.value as ViewState.Ready).result
        // The Ready result has no husband name and takes the front and back transaction ids from
        // the list given to ResultObserver, in that order.
        assertEquals(listOf(null, "t1", "t2"), listOf(ready.husbandName, ready.frontTransactionID, ready.backTransactionID))
    }

    @Test
    fun noTrialsLeftEndsWith7102() {
        accept(CaptureSide.FrontSide)
        answer(0, OcrResult.Error(4001, "No document", ExtraErrorData(0, null)))
        // After an error with zero trials left, a retry ends in error 7102 instead of asking for
        // the side again.
        model.onEvent(CaptureState.RetryImage(CaptureSide.FrontSide))
        ShadowLooper.idleMainLooper()
        assertEquals(ViewState.Error(7102, "User has exceeded the OCR trials limit"), model.uiState.value)
    }
}
