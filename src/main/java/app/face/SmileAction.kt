/*
 * Defines a face filter that rates a detected face as positive when it smiles and negative when
 * the head is turned. The filter is Parcelable, so it can travel between Android components. The
 * asset, sound and text fields drive equality, hashing and parcel contents.
 */
package app.face

import android.os.Parcel
import android.os.Parcelable

class SmileAction(
    override val asset: Int,
    override val sound: Int,
    override val text: String
) : FaceFilter(),
    Parcelable {
    override fun classify(face: DetectedFace): Int {
        return when {
            // The turn check comes first, so a smiling face turned left or right still yields the
            // negative label.
            isTurnedRight(face) || isTurnedLeft(face) -> negativeLabel()
            isSmiling(face) -> positiveLabel()
            else -> neutralLabel()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmileAction) return false
        if (asset != other.asset) return false
        if (sound != other.sound) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the three fields in the same order as equals, using the usual multiplier of 31.
        var result = asset.hashCode()
        result = 31 * result + sound.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "SmileAction(asset=$asset, sound=$sound, text=$text)"
    }

    /**
     * The write order of asset, sound, then text must match the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(asset)
            writeInt(sound)
            writeString(text)
        }
    }

    companion object CREATOR : Parcelable.Creator<SmileAction> {
        override fun createFromParcel(parcel: Parcel): SmileAction {
            return SmileAction(
                asset = parcel.readInt(),
                sound = parcel.readInt(),
                text = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SmileAction?> {
            return arrayOfNulls(size)
        }

    }
}
