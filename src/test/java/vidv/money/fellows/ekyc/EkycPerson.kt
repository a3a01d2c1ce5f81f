package vidv.money.fellows.ekyc

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galnolix.mfocr.OcrPerson
import com.galnolix.mfocr.init.ui.OCRActivity
import java.time.Duration
import java.util.function.Consumer
import me.galnolix.mflivenesssdk.LivenessPerson
import me.galnolix.mflivenesssdk.presentation.LivenessHostActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import vidv.money.fellows.ekyc.init.ui.EKYCActivity

/**
 * Test helper: the person on every screen of the flow (the ID's front side is also the face the liveness camera sees);
 * [run] runs the activities that get started as a stack while a person acts on the top one.
 */
object EkycPerson {
    /** The flow screen [activity] shows: R.layout.vidv_mf_ocr_done_fragment or R.layout.vidv_mf_ekyc_done_fragment; else null. */
    fun screen(activity: Activity?): Int? {
        // Null for any other activity and for a finishing one.
        if (activity !is EKYCActivity || activity.isFinishing) return null
        // The screen is told apart by the confirm button's text.
        return when (activity.findViewById<TextView>(R.id.vidv_mf_btn_confirm)?.text?.toString()) {
            activity.getString(R.string.vidv_mf_confirm) -> R.layout.vidv_mf_ocr_done_fragment
            activity.getString(R.string.vidv_mf_back_to_main_page) -> R.layout.vidv_mf_ekyc_done_fragment
            else -> null
        }
    }

    /**
     * One step on [activity]: through OcrPerson and LivenessPerson on the OCR and liveness screens; on the flow's own
     * screens it presses the button (confirm on OCR-done, the eKYC-done button) and returns the screen pressed.
     */
    fun act(activity: Activity): Int? = when (activity) {
        is OCRActivity -> OcrPerson.act(activity).let { null }
        is LivenessHostActivity -> LivenessPerson.act(activity, OcrPerson.document(1)).let { null }
        else -> screen(activity)?.also { activity.findViewById<View>(R.id.vidv_mf_btn_confirm)!!.performClick() }
    }

    /**
     * Runs every activity started from now on (the one below stops; a finished one is destroyed and the one below
     * resumes) until all have finished, [person] acting on the top one in between; fails after 120 s.
     */
    fun run(person: Consumer<Activity>) {
        val app = RuntimeEnvironment.getApplication()
        // Controllers of started activities, top last.
        val stack = ArrayDeque<ActivityController<out Activity>>()
        val deadline = System.currentTimeMillis() + 120_000
        do {
            // The message names the activity on top.
            check(System.currentTimeMillis() < deadline) { "flow still running: ${stack.lastOrNull()?.get()}" }
            // Advancing the looper clock 10 ms lets delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            val next = shadowOf(app).nextStartedActivity
            // A new start is handled before finishing ones, one change per pass.
            if (next != null) {
                val name = app.packageManager.resolveActivity(next, 0)!!.activityInfo.name
                // The one below pauses and stops before the new one is set up, as on a device.
                stack.lastOrNull()?.pause()?.stop()
                stack.addLast(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), next).setup())
            } else if (stack.any { it.get().isFinishing }) {
                val top = stack.last()
                // A finishing top is paused and stopped before destroy; those below already were.
                stack.filter { it.get().isFinishing }.forEach { (if (it === top) it.pause().stop() else it).destroy() }
                stack.removeAll { it.get().isFinishing }
                // The new top restarts and resumes only when the top itself went; a finished lower
                // one changes nothing.
                if (stack.isNotEmpty() && stack.last() !== top) stack.last().restart().resume()
            } else if (stack.isNotEmpty()) {
                // The person acts only in a pass where nothing started or finished.
                person.accept(stack.last().get())
                Thread.sleep(10)
            }
        } while (stack.isNotEmpty())
    }
}
