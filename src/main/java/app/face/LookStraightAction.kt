/*
 * A face-check step with only two outcomes: positive when isNeutralExpression holds, and neutral
 * otherwise, never negative. It carries an asset, a sound and a text, written to a Parcel in that
 * order and read back the same way. Equality and hashing use those three fields.
 */
package app.face

import android.os.Parcel
import android.os.Parcelable

class LookStraightAction(
    override val asset: Int,
    override val sound: Int,
    override val text: String
) : FaceFilter(), Parcelable {
    // 1 = pose reached, 0 = not yet
    override fun classify(face: DetectedFace): Int = when {
        isNeutralExpression(face) -> positiveLabel()
        else -> neutralLabel()
    }

    companion object CREATOR : Parcelable.Creator<LookStraightAction> {
        override fun createFromParcel(parcel: Parcel): LookStraightAction {
            // Reads asset, sound and text in the order they were written. A null text makes !!
            // throw.
            return LookStraightAction(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LookStraightAction?> {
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
        // The class is final, so only another LookStraightAction can be equal.
        if (other !is LookStraightAction) return false

        if (asset != other.asset) return false
        if (sound != other.sound) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields as equals, each step multiplying by 31, so equal objects
        // hash equally.
        var result = asset.hashCode()
        result = 31 * result + sound.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "LookStraightAction(asset=$asset, sound=$sound, text=$text)"
    }
}
