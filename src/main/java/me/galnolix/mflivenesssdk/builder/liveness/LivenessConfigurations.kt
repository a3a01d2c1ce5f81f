/*
 * Holds the active liveness settings, set through chained apply setters and checked by build
 * before a session starts. build tests the rules in a fixed order and stops at the first failure,
 * sending one BuilderError to the listener and returning false. It also changes the object: it
 * fills in default actions when none were given and resolves a zero instruction count. The class
 * is Parcelable, so writeToParcel and CREATOR must read and write the fields in exactly the same
 * order.
 */
package me.galnolix.mflivenesssdk.builder.liveness

import android.os.Parcel
import android.os.Parcelable
import app.face.LivenessError
import java.util.HashSet
import me.galnolix.mflivenesssdk.builder.VidvLivenessListener
import me.galnolix.mflivenesssdk.builder.VidvLivenessResponse
import me.galnolix.mflivenesssdk.builder.facematch.FacematchType
import me.galnolix.mflivenesssdk.builder.facematch.ImageFacematch
import me.galnolix.mflivenesssdk.builder.facematch.OCRFacematch

class LivenessConfigurations() : Parcelable {
    /**
     * Stays null until facematch() is called, and build reports FACEMATCH_NOT_EXISTS while it is
     * null.
     */
    internal var mFacematch: FacematchType? = null
    val facematch get() = mFacematch
    /**
     * A set, so duplicates collapse: passing Smile twice counts as one action toward the minimum
     * of two.
     */
    internal val mActions: HashSet<ActiveLivenessActions> = hashSetOf()
    /**
     * -1 means not set, and build accepts it; otherwise at least 2 is needed, so 1 fails.
     */
    internal var failedTrials: Int = -1
    /**
     * Read from the still-empty set, so this starts at 0, which build replaces with the action
     * count, e.g. 3 actions give 3 instructions.
     */
    internal var mNumberOfInstructions: Int = mActions.count()
    /**
     * The default of 10 lies inside the 5..30 range that build accepts.
     */
    internal var mTimePerAction: Int = 10
    internal var mEnableVoiceover: Boolean = true

    /**
     * @param actions actions for the active liveness
     */
    fun actions(actions: Set<ActiveLivenessActions>) = apply {
        // Clearing first makes repeated calls replace the actions rather than merge them.
        this.mActions.clear()
        this.mActions.addAll(actions)
    }

    /**
     * @param numberOfInstructions number of instructions for the active liveness
     */
    fun numberOfInstructions(numberOfInstructions: Int) = apply {
        this.mNumberOfInstructions = numberOfInstructions
    }

    /**
     * @param numberOfFailedTrials number of failed trials for the active liveness
     */
    fun numberOfFailedTrials(numberOfFailedTrials: Int) = apply {
        this.failedTrials = numberOfFailedTrials
    }

    /**
     * Returns -1 when numberOfFailedTrials(Int) was never called.
     */
    fun numberOfFailedTrials(): Int = failedTrials

    /**
     * @param timePerAction time per action for the active liveness
     */
    fun timePerAction(timePerAction: Int) = apply {
        this.mTimePerAction = timePerAction
    }

    /**
     * @param voiceoverEnabled enable or disable voiceover in the active liveness
     */
    fun enableVoiceover(voiceoverEnabled: Boolean) = apply {
        this.mEnableVoiceover = voiceoverEnabled
    }

    /**
     * @param type the facematch type [OCRFacematch] or [ImageFacematch]
     */
    fun facematch(type: FacematchType) = apply {
        this.mFacematch = type
    }

    /**
     * Order of checks: action count, instruction count, time per action, failed trials, facematch.
     * Returns true only if every check passes.
     */
    fun build(vidvLivenessListener: VidvLivenessListener): Boolean {
        if (mActions.count() > 0) {
            // A single action is rejected; the defaults added below number four.
            if (mActions.count() >= 2) {
                // The zero is overwritten for good, so later builds and the parcel see the
                // resolved count.
                if (mNumberOfInstructions == 0) {
                    this.mNumberOfInstructions = mActions.count()
                }
                // Instructions must lie in 2..10 inclusive; 11 reports the maximum limit error.
                if (mNumberOfInstructions >= 2) {
                    if (mNumberOfInstructions <= 10) {
                        // Time per action must lie in 5..30 inclusive; 4 reports the minimum error
                        // and 31 the maximum.
                        if (mTimePerAction >= 5) {
                            if (mTimePerAction <= 30) {
                                if (failedTrials == -1 || failedTrials >= 2) {
                                    // A present type sends its own error from its build, so only
                                    // false is passed up here; a null type takes the elvis branch
                                    // and reports that facematch is missing.
                                    mFacematch?.let { type ->
                                        if (!type.build(vidvLivenessListener)) {
                                            return false
                                        }
                                    } ?: builderError(
                                        vidvLivenessListener,
                                        LivenessError.VIDV_LIVENESS_FACEMATCH_NOT_EXISTS
                                    ).also { return false }
                                } else {
                                    builderError(
                                        vidvLivenessListener,
                                        LivenessError.VIDV_LIVENESS_NUMBER_OF_TRIALS_MINIMUM_LIMIT
                                    )
                                    return false
                                }
                            } else {
                                builderError(
                                    vidvLivenessListener,
                                    LivenessError.VIDV_LIVENESS_TIME_PER_ACTION_MAXIMUM_LIMIT
                                )
                                return false
                            }
                        } else {
                            builderError(
                                vidvLivenessListener,
                                LivenessError.VIDV_LIVENESS_TIME_PER_ACTION_MINIMUM_LIMIT
                            )
                            return false
                        }
                    } else {
                        builderError(
                            vidvLivenessListener,
                            LivenessError.VIDV_LIVENESS_NUMBER_OF_INSTRUCTIONS_MAXIMUM_LIMIT
                        )
                        return false
                    }
                } else {
                    builderError(
                        vidvLivenessListener,
                        LivenessError.VIDV_LIVENESS_NUMBER_OF_INSTRUCTIONS_MINIMUM_LIMIT
                    )
                    return false
                }
            } else {
                builderError(
                    vidvLivenessListener,
                    LivenessError.VIDV_LIVENESS_NUMBER_OF_ACTIONS_MINIMUM_LIMIT
                )
                return false
            }
        } else {
            // With no actions, all four are added and build runs again once; that second pass has
            // four actions, so it does not recurse further.
            mActions.add(ActiveLivenessActions.LookRight)
            mActions.add(ActiveLivenessActions.LookLeft)
            mActions.add(ActiveLivenessActions.CloseEyes)
            mActions.add(ActiveLivenessActions.Smile)
            return build(vidvLivenessListener)

        }
        return true
    }

    /**
     * Wraps the error's code and message in one BuilderError and sends it to the listener.
     */
    internal fun builderError(
        vidvLivenessListener: VidvLivenessListener,
        error: LivenessError
    ) {
        vidvLivenessListener.onLivenessResult(
            VidvLivenessResponse.BuilderError(
                error.code,
                error.message
            )
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A marker int, then every setting; the facematch type as its kind (0 none, 1 OCR, 2 image)
     * and its value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A marker that the reader skips without checking it.
        out.writeInt(1)
        // Actions are stored by enum name so that valueOf can restore them; their order follows
        // HashSet iteration.
        out.writeStringList(mActions.map { it.name })
        out.writeInt(failedTrials)
        out.writeInt(mNumberOfInstructions)
        out.writeInt(mTimePerAction)
        out.writeInt(if (mEnableVoiceover) 1 else 0)
        // Writes a kind tag, then the ID or image string only for kinds 1 and 2.
        when (val type = mFacematch) {
            is OCRFacematch -> out.run { writeInt(1); writeString(type.ocrID) }
            is ImageFacematch -> out.run { writeInt(2); writeString(type.image) }
            else -> out.writeInt(0)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LivenessConfigurations> =
            object : Parcelable.Creator<LivenessConfigurations> {

                override fun createFromParcel(parcel: Parcel) = parcel.run {
                    // Consumes the marker written by writeToParcel to keep the parcel position
                    // aligned, then reads the settings in the order they were written.
                    readInt()
                    LivenessConfigurations().apply {
                        // valueOf throws on an unknown name, and the !! throws if the list is
                        // null.
                        actions(createStringArrayList()!!.map { ActiveLivenessActions.valueOf(it) }.toSet())
                        // Restored as written, with no range checks; the values are checked only
                        // when build runs.
                        failedTrials = readInt()
                        mNumberOfInstructions = readInt()
                        mTimePerAction = readInt()
                        mEnableVoiceover = readInt() != 0
                        // Kind 0, or any unknown tag, reads no string and leaves facematch null.
                        when (readInt()) {
                            1 -> facematch(OCRFacematch(readString()!!))
                            2 -> facematch(ImageFacematch(readString()!!))
                        }
                    }
                }

                override fun newArray(size: Int) = arrayOfNulls<LivenessConfigurations>(size)

            }
    }
}
