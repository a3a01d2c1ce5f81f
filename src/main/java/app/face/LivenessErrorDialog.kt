/*
 * Shows an error message with retry and exit controls, reading its message and code from the
 * fragment arguments under the keys MESSAGE and ERROR_CODE. Retry and exit each dismiss the dialog
 * before notifying the listener set by setListener.
 */
package app.face

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import me.galnolix.mflivenesssdk.R

internal class LivenessErrorDialog : AppCompatDialogFragment() {
    lateinit var retryBtn: Button
    lateinit var errorText: TextView
    lateinit var exitBtn: ImageView
    /**
     * Nullable: if setListener was never called, both buttons just dismiss the dialog.
     */
    private var listener: ErrorDialogListener? = null
    var errorMessage = ""
    var errorCode = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val inflater: LayoutInflater = requireActivity().layoutInflater
        val view: View = inflater.inflate(R.layout.vidv_liveness_dialog_error_, null)
        builder.setView(view)
        errorText = view.findViewById(R.id.vidv_liveness_error_text)
        retryBtn = view.findViewById(R.id.vidv_liveness_button_try_again)
        exitBtn = view.findViewById(R.id.vidv_liveness_iv_close)
        // MESSAGE must be present in the arguments or this throws; a missing ERROR_CODE reads as
        // 0.
        errorMessage = requireArguments().getString("MESSAGE")!!
        errorCode = requireArguments().getInt("ERROR_CODE")
        errorText.text = errorMessage
        retryBtn.setOnClickListener {
            dismiss()
            listener?.onRetry()
        }
        exitBtn.setOnClickListener {
            dismiss()
            // Passes the code and message the dialog was created with, so the listener sees the
            // same values that dispatchError received.
            listener?.onExit(errorCode, errorMessage)
        }
        val dialog: AlertDialog = builder.create()
        val window = dialog.window!!
        window.setBackgroundDrawableResource(R.color.vidv_liveness_transparent2)
        return dialog
    }

    fun setListener(listener: ErrorDialogListener) {
        this.listener = listener
    }

    internal interface ErrorDialogListener {
        fun onRetry()

        fun onExit(code: Int, message: String)
    }
}
