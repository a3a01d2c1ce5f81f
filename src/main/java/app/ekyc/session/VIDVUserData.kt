/*
 * Carries the caller's configuration, namely server URL, token, bundle key, language, extra
 * headers and optional OCR settings, and makes it Parcelable. writeToParcel and
 * ParcelCreator.createFromParcel must handle the same fields in the same order, so adding a
 * parceled field means changing both. Liveness settings live in a companion field shared by every
 * instance.
 */
package app.ekyc.session

import android.os.Parcel
import android.os.Parcelable
import com.galnolix.mfocr.init.builder.OCRConfigurations
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations

data class VIDVUserData(
    val baseUrl: String,
    val token: String,
    val bundleKey: String,
    val language: String,
    val headers: HashMap<String, String>,
    var ocr: OCRConfigurations?,
) : Parcelable {

    /**
     * bundleSessionId, sessionKeys and livenessConfigurations are not written to the parcel, so a recreated
     * instance lacks them.
     */
    var bundleSessionId: String? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var sessionKeys: SessionKeys

    companion object {
        /**
         * This is process-wide, not per instance; VerificationViewModel creates or updates it
         * after OCR succeeds and checks it when choosing states.
         */
        internal var livenessConfigurations: LivenessConfigurations? = null

        /**
         * Static field used to regenerate object, individually or as array
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VIDVUserData?> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(baseUrl)
        out.writeString(token)
        out.writeString(bundleKey)
        out.writeString(language)

        // The count is written first so the reader knows how many key/value pairs follow; for
        // example, two headers produce 2, then key1, value1, key2, value2.
        out.writeInt(headers.size)
        for ((key, value) in headers) {
            out.writeString(key)
            out.writeString(value)
        }
        out.writeParcelable(ocr, flag)
    }
}

class ParcelCreator : Parcelable.Creator<VIDVUserData?> {
    override fun createFromParcel(parcel: Parcel): VIDVUserData? {
        // Each readString must return a value; !! throws NullPointerException if a null string was
        // written.
        val url = parcel.readString()!!
        val token = parcel.readString()!!
        val bundleKey = parcel.readString()!!
        val language = parcel.readString()!!
        val headerCount = parcel.readInt()
        val headers = HashMap<String, String>(headerCount)
        for (i in 0 until headerCount) {
            headers[parcel.readString()!!] = parcel.readString()!!
        }
        // Uses this class's loader so the OCRConfigurations class can be resolved while
        // unparceling.
        val ocr = parcel.readParcelable<OCRConfigurations>(VIDVUserData::class.java.classLoader)
        return VIDVUserData(url, token, bundleKey, language, headers, ocr)
    }

    override fun newArray(size: Int): Array<VIDVUserData?> {
        return arrayOfNulls(size)
    }
}
