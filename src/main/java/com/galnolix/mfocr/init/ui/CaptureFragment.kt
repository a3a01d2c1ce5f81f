/*
 * Runs the two-sided capture with CameraX and a CaptureViewModel. Each photo becomes a bitmap,
 * which is sent as CapturedImage and previewed. Accept and retry events then move the screen
 * between the camera, preview and upload views. ViewState updates from the view model drive the
 * same views. Run-level outcomes (waiting, failure, ready, close) go as OcrState events to the
 * host activity's view model. The side in view is tracked locally; it decides the next screen
 * after accept and the step name on close.
 */
package com.galnolix.mfocr.init.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.CaptureSide
import app.data.CaptureState
import app.data.CaptureViewModel
import app.data.CircularProgressView
import app.data.CombineRepository
import app.data.NetworkSource
import app.data.OcrState
import app.data.ViewState
import com.galnolix.mfocr.R

/**
 * The capture screen: camera preview and capture of each side, the captured image with accept and
 * retry, upload progress and side failures. The end of the run goes to the activity's OcrViewModel.
 */
class CaptureFragment : Fragment(R.layout.vidv_mfocr_capture_nid_fragment) {
    private val host get() = requireActivity() as OCRActivity
    /**
     * Built on first use and needs the fragment to be attached, because the factory reads the host
     * activity's builder options. The view model gets a repository over NetworkSource.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CaptureViewModel(CombineRepository(NetworkSource()), host.builderOptions.value) as T
        }).get(CaptureViewModel::class.java)
    }
    /**
     * One ImageCapture use case, bound together with the preview in bindCamera and reused for
     * every shot.
     */
    private val imageCapture = ImageCapture.Builder().build()
    /**
     * Starts on the front and is changed only by showCamera; accept, retry and close read it.
     */
    private var side = CaptureSide.FrontSide
    private lateinit var title: TextView
    private lateinit var image: ImageView
    private lateinit var capture: View
    private lateinit var accept: View
    private lateinit var retry: View
    private lateinit var uploading: View
    private lateinit var percentage: TextView
    private lateinit var progress: CircularProgressView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title = view.findViewById<TextView>(R.id.vidv_mfocr_capture_title)!!
        image = view.findViewById<ImageView>(R.id.vidv_mfocr_capture_image)!!
        capture = view.findViewById<View>(R.id.vidv_mfocr_capture_button)!!
        accept = view.findViewById<View>(R.id.vidv_mfocr_capture_accept)!!
        retry = view.findViewById<View>(R.id.vidv_mfocr_capture_retry)!!
        uploading = view.findViewById<View>(R.id.vidv_mfocr_capture_uploading)!!
        percentage = view.findViewById<TextView>(R.id.vidv_mfocr_capture_uploading_percentage)!!
        progress = CircularProgressView(view.findViewById<ImageView>(R.id.vidv_mfocr_capture_uploading_progress)!!, 200, 200)
        // Binding happens later, once the camera provider is ready.
        bindCamera(view.findViewById(R.id.vidv_mfocr_capture_view)!!)

        capture.setOnClickListener { takePicture() }
        // The screen moves on at once: uiState is posted, so a later post (the front's upload
        // progress) may replace the next side state before it is delivered.
        accept.setOnClickListener {
            viewModel.onEvent(CaptureState.AcceptImage(side))
            // Once the back is accepted there is nothing left to capture, so the upload view stays
            // until a view-model state changes it.
            if (side == CaptureSide.FrontSide) showCamera(CaptureSide.BackSide) else showUploading()
        }
        retry.setOnClickListener {
            viewModel.onEvent(CaptureState.RetryImage(side))
            // Goes back to the camera for the same side.
            showCamera(side)
        }
        view.findViewById<View>(R.id.vidv_mfocr_close)!!.setOnClickListener {
            // Reports the step of the side in view: ocr_front_side or ocr_back_side.
            host.viewModel.onEvent(OcrState.CloseService(if (side == CaptureSide.FrontSide) STEP_FRONT else STEP_BACK))
        }
        // Tied to the view lifecycle, so updates stop when the view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner) { onState(it) }
    }

    /**
     * Maps each ViewState onto the views or forwards it. Initial is answered with
     * CaptureState.Initial. Error and Ready end the run through the host's OcrViewModel.
     */
    private fun onState(state: ViewState) {
        when (state) {
            is ViewState.Initial -> viewModel.onEvent(CaptureState.Initial)
            is ViewState.SideState -> showCamera(state.side)
            is ViewState.Preview -> showPreview(state.bitmap)
            is ViewState.SideFailure -> showFailure(state)
            is ViewState.Accepted -> {
                showUploading()
                // Tells the host's view model that the run is now waiting for its result.
                host.viewModel.onEvent(OcrState.Waiting)
            }
            // The front uploads while the back is being captured; only the back's upload is shown.
            is ViewState.Progress -> if (state.side == CaptureSide.BackSide) {
                showUploading()
                // Example: a progress of 42 fills the ring to 42f and shows 42%.
                progress.setProgress(state.progress.toFloat())
                percentage.text = "${state.progress}%"
            }
            is ViewState.Error -> host.viewModel.onEvent(OcrState.ServiceFailed(state.code, state.message))
            is ViewState.Ready -> host.viewModel.onEvent(OcrState.OcrReady(state.result))
        }
    }

    private fun bindCamera(previewView: PreviewView) {
        val future = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main executor, so the use cases are bound on the UI thread once
        // the provider future completes.
        future.addListener({
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            // Binds preview and capture to the view lifecycle, so the camera closes with the view.
            // The selector is built with no lens requirement.
            future.get().bindToLifecycle(viewLifecycleOwner, CameraSelector.Builder().build(), preview, imageCapture)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun takePicture() {
        // Disabled while a capture is in flight, so repeated taps cannot start overlapping
        // captures. onError enables it again; on success the preview mode hides it.
        capture.isEnabled = false
        imageCapture.takePicture(ContextCompat.getMainExecutor(requireContext()), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                val bitmap = image.toBitmap()
                // The frame is closed right after it is copied into a bitmap, so the camera can
                // release its buffer before the bitmap is used.
                image.close()
                viewModel.onEvent(CaptureState.CapturedImage(bitmap))
                showPreview(bitmap)
            }

            override fun onError(exception: ImageCaptureException) {
                capture.isEnabled = true
            }
        })
    }

    private fun showCamera(side: CaptureSide) {
        // Records the side so that later accept, retry and close use it.
        this.side = side
        title.setText(if (side == CaptureSide.FrontSide) R.string.vidv_mfocr_scan_the_front_side else R.string.vidv_mfocr_scan_the_back_side)
        show(capture = true)
    }

    private fun showPreview(bitmap: Bitmap) {
        image.setImageBitmap(bitmap)
        show(preview = true)
    }

    private fun showUploading() = show()

    /**
     * Shows exactly one of three modes: capture (button and title), preview (image, accept, retry
     * and title), or, with no flags, the upload view. The capture button is enabled only in
     * capture mode.
     */
    private fun show(capture: Boolean = false, preview: Boolean = false) {
        this.capture.isEnabled = capture
        this.capture.visibility = if (capture) View.VISIBLE else View.GONE
        image.visibility = if (preview) View.VISIBLE else View.GONE
        accept.visibility = image.visibility
        retry.visibility = image.visibility
        title.visibility = if (capture || preview) View.VISIBLE else View.GONE
        uploading.visibility = if (capture || preview) View.GONE else View.VISIBLE
    }

    /**
     * The alert's button retries the failed side; its close control ends the run with the error.
     */
    private fun showFailure(state: ViewState.SideFailure) {
        val content = layoutInflater.inflate(R.layout.vidv_mfocr_alert_dialog, null)
        content.findViewById<TextView>(R.id.vidv_mfocr_alert_description)!!.text = state.message
        // Not cancelable, so the dialog closes only through its two controls.
        val dialog = AlertDialog.Builder(requireContext()).setView(content).setCancelable(false).show()
        content.findViewById<View>(R.id.vidv_mfocr_alert_button)!!.setOnClickListener {
            dialog.dismiss()
            viewModel.onEvent(CaptureState.RetryImage(state.side))
        }
        content.findViewById<View>(R.id.vidv_mfocr_alert_close)!!.setOnClickListener {
            dialog.dismiss()
            viewModel.onEvent(CaptureState.DismissError(state.code, state.message))
        }
    }

    companion object {
        /**
         * Step names sent in CloseService when the user closes on that side.
         */
        const val STEP_FRONT = "ocr_front_side"
        const val STEP_BACK = "ocr_back_side"
    }
}
