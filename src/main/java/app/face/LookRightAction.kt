/*
 * A face-check step that labels a face positive when isTurnedLeft holds, negative when
 * isTurnedRight holds, and neutral otherwise. It carries an asset, a sound and a text, which it
 * writes to a Parcel and reads back in the same order. Equality and hashing are based on those
 * three fields.
 */
package app.face

import android.os.Parcel
import android.os.Parcelable

class LookRightAction(
    override val asset: Int,
    override val sound: Int,
    override val text: String
) : FaceFilter(), Parcelable {
    // 1 = pose reached, -1 = turned the wrong way, 0 = not yet
    override fun classify(face: DetectedFace): Int = when {
        // The left test runs first, so if both tests pass the result is positive.
        isTurnedLeft(face) -> positiveLabel()
        isTurnedRight(face) -> negativeLabel()
        else -> neutralLabel()
    }

    companion object CREATOR : Parcelable.Creator<LookRightAction> {
        override fun createFromParcel(parcel: Parcel): LookRightAction {
            // The read order has to mirror writeToParcel exactly. A null string makes !! throw.
            return LookRightAction(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LookRightAction?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(asset)
        parcel.writeInt(sound)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this accepts only another LookRightAction.
        if (other !is LookRightAction) return false

        if (asset != other.asset) return false
        if (sound != other.sound) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal objects give equal hashes.
        var result = asset.hashCode()
        result = 31 * result + sound.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "LookRightAction(asset=$asset, sound=$sound, text=$text)"
    }

}
