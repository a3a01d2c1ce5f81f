/*
 * A look-left liveness step that carries an asset id, a sound id and prompt text, classifies a
 * detected face by head turn, and can be passed between Android components as a Parcelable.
 */
package app.face

import android.os.Parcel
import android.os.Parcelable

data class LookLeftAction(
    override val asset: Int,
    override val sound: Int,
    override val text: String
) : FaceFilter(), Parcelable {

    /**
     * Returns 1 when the face is turned right, -1 when turned left and 0 otherwise.
     */
    override fun classify(face: DetectedFace): Int =
        when {
            // Right is tested first, so a face that passes both tests counts as turned right.
            isTurnedRight(face) -> positiveLabel()
            isTurnedLeft(face) -> negativeLabel()
            else -> neutralLabel()
        }

    override fun describeContents() = 0

    /**
     * Field order here must match the reads in createFromParcel: asset, sound, then text.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(asset)
        out.writeInt(sound)
        out.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LookLeftAction> = LookLeftActionCreator()
    }

    class LookLeftActionCreator : Parcelable.Creator<LookLeftAction> {
        override fun createFromParcel(parcel: Parcel): LookLeftAction {
            return LookLeftAction(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<LookLeftAction?> {
            return arrayOfNulls(size)
        }

    }
}
