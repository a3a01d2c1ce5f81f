package vidv.money.fellows.ekyc

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import vidv.money.fellows.ekyc.init.ui.EKYCActivity

/**
 * Test helper: the person on the flow's own screens of EKYCActivity (OCR-done, eKYC-done). [act] presses the shown
 * screen's button (confirm on OCR-done, the eKYC-done button), [close] its close control; call them between idles of
 * the main looper. [run] runs the activities that get started as a stack while a person acts on the top one.
 */
object EkycPerson {
    /** The flow screen [activity] shows: R.layout.vidv_mf_ocr_done_fragment or R.layout.vidv_mf_ekyc_done_fragment; else null. */
    @JvmStatic
    fun screen(activity: Activity?): Int? {
        if (activity !is EKYCActivity || activity.isFinishing) return null
        return when (activity.findViewById<TextView>(R.id.vidv_mf_btn_confirm)?.text?.toString()) {
            activity.getString(R.string.vidv_mf_confirm) -> R.layout.vidv_mf_ocr_done_fragment
            activity.getString(R.string.vidv_mf_back_to_main_page) -> R.layout.vidv_mf_ekyc_done_fragment
            else -> null
        }
    }

    @JvmStatic
    fun act(activity: Activity?): Int? = screen(activity)?.also { press(activity!!, R.id.vidv_mf_btn_confirm) }

    @JvmStatic
    fun close(activity: Activity?): Int? = screen(activity)?.also { press(activity!!, R.id.vidv_mf_close) }

    private fun press(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    /**
     * Runs every activity started from now on (the one below stops; a finished one is destroyed and the one below
     * resumes) until all have finished, [person] acting on the top one in between; fails after [seconds].
     */
    fun run(seconds: Long = 120, person: (Activity) -> Unit) {
        val stack = ArrayDeque<ActivityController<out Activity>>()
        val deadline = System.currentTimeMillis() + seconds * 1000
        do {
            check(System.currentTimeMillis() < deadline) { "flow still running: ${stack.lastOrNull()?.get()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                stack.lastOrNull()?.pause()?.stop()
                stack.addLast(Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup())
            } else if (stack.any { it.get().isFinishing }) {
                val top = stack.last()
                stack.filter { it.get().isFinishing }.forEach { (if (it === top) it.pause().stop() else it).destroy() }
                stack.removeAll { it.get().isFinishing }
                if (stack.isNotEmpty() && stack.last() !== top) stack.last().restart().resume()
            } else if (stack.isNotEmpty()) {
                person(stack.last().get())
                Thread.sleep(10)
            }
        } while (stack.isNotEmpty())
    }
}
