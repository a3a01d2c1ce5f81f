/*
 * A face-check step that turns a detected face into a label: positive when the eyes are closed,
 * negative when the head is turned either way, and neutral otherwise. It also carries an asset, a
 * sound and a text, and passes them through a Parcel. Equality, hashing and toString are based on
 * those three fields.
 */
package app.face

import android.os.Parcel
import android.os.Parcelable

class CloseEyesAction(
    override val asset: Int,
    override val sound: Int,
    override val text: String
) : FaceFilter(), Parcelable {
    // 1 = eyes closed, -1 = head turned, 0 = not yet
    override fun classify(face: DetectedFace): Int = when {
        // The turn test runs first, so a turned head with closed eyes counts as negative.
        isTurnedRight(face) || isTurnedLeft(face) -> negativeLabel()
        isEyesClosed(face) -> positiveLabel()
        else -> neutralLabel()
    }

    companion object CREATOR : Parcelable.Creator<CloseEyesAction> {
        override fun createFromParcel(parcel: Parcel): CloseEyesAction {
            // Values must be read in the same order writeToParcel writes them: asset, sound, text.
            // A null text makes !! throw.
            return CloseEyesAction(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CloseEyesAction?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(asset)
        parcel.writeInt(sound)
        parcel.writeString(text)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloseEyesAction) return false

        if (asset != other.asset) return false
        if (sound != other.sound) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // With asset 1 and sound 2, this gives (31*1+2)*31 = 1023, plus the text's hash.
        var result = asset.hashCode()
        result = 31 * result + sound.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "CloseEyesAction(asset=$asset, sound=$sound, text=$text)"
    }



}
