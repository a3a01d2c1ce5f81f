package com.galnolix.mfocr.init.builder

import android.os.Parcel
import android.os.Parcelable

/**
 * OCR step settings.
 * @property dataValidation whether the service validates the read data
 */
data class OCRConfigurations(val dataValidation: Boolean) : Parcelable {

    /**
     * Every value of the single flag is valid.
     */
    fun validate(): Boolean = true

    /**
     * No file descriptors are written, so no content flags.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written as 1 or 0; createFromParcel reads any non-zero value as true, so both must
        // change together.
        out.writeInt(if (dataValidation) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OCRConfigurations> = object : Parcelable.Creator<OCRConfigurations> {
            override fun createFromParcel(source: Parcel) = OCRConfigurations(source.readInt() != 0)

            override fun newArray(size: Int): Array<OCRConfigurations?> = arrayOfNulls(size)
        }
    }
}
