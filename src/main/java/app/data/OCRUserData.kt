package app.data

import android.os.Parcel
import android.os.Parcelable

/**
 * This data class represents user specific information for OCR service
 * @property bundleKey a key issued for the user to be able to use the OCR service
 * @property language language of the returned values
 * @property withDataValidation whether you want the service to validate data or not
 * @property sessionID id of the OCR session
 */
data class OCRUserData(
    val bundleKey: String,
    val language: String,
    val withDataValidation: Boolean,
    val sessionID: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The field order here must match the read order in createFromParcel exactly.
        out.writeString(bundleKey)
        out.writeString(language)
        // The Boolean is stored as an int; any nonzero value reads back as true.
        out.writeInt(if (withDataValidation) 1 else 0)
        out.writeString(sessionID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OCRUserData> = Creator()
    }

    class Creator : Parcelable.Creator<OCRUserData> {
        override fun createFromParcel(source: Parcel): OCRUserData = source.run {
            OCRUserData(
                readString()!!, readString()!!, readInt() != 0, readString()!!
            )
        }

        override fun newArray(size: Int): Array<OCRUserData?> = arrayOfNulls(size)
    }
}
