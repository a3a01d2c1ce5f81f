/*
 * Sends an error code either straight to the listener's exit callback or into a non-cancelable
 * LivenessErrorDialog. dispatchError is the entry point and creates a fresh dialog on each call.
 * showDialog then passes the code and message through the fragment arguments that the dialog reads
 * when it builds its view.
 */
package app.face

import android.os.Bundle
import androidx.fragment.app.FragmentManager

internal class ErrorDialogController(
    private val fragmentManager: FragmentManager,
    private val listener: LivenessErrorDialog.ErrorDialogListener,
) {
    /**
     * Assigned only by dispatchError, so calling showDialog before any dispatchError throws.
     */
    lateinit var errorDialog: LivenessErrorDialog

    fun dispatchError(code: Int, message: String) {
        errorDialog = LivenessErrorDialog()
        // These codes end the flow directly instead of offering a retry dialog
        when (code) {
            7004 -> listener.onExit(code,message)
            7005 -> listener.onExit(code,message)
            5001 -> listener.onExit(code,message)
            5002 -> listener.onExit(code,message)
            5003 -> listener.onExit(code,message)
            5010 -> listener.onExit(code,message)
            5012 -> listener.onExit(code,message)
            5015 -> listener.onExit(code,message)
            5029 -> listener.onExit(code,message)
            5039 -> listener.onExit(code,message)
            LivenessError.VIDV_LIVENESS_TRIALS_EXCEEDED.code -> listener.onExit(code,message)
            else -> showDialog(code, message)
        }
    }

    fun showDialog(code: Int, message: String) {
        errorDialog.setListener(listener)
        val bundle = Bundle()
        bundle.putString("MESSAGE", message)
        bundle.putInt("ERROR_CODE", code)
        errorDialog.setArguments(bundle)
        // Not cancelable, so a back press or a touch outside cannot close it; only the dialog's
        // retry or exit controls do.
        errorDialog.isCancelable = false
        errorDialog.show(fragmentManager, "Dialog")
    }
}
