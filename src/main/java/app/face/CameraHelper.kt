/*
 * Binds a front-facing camera to a lifecycle owner with a preview, plus either a frame analyzer or
 * still capture, and then passes liveness commands to that analyzer. bindCamera waits for the
 * camera provider on the main thread, unbinds every earlier use case and reports success through
 * the listener. resetAnalyzer and forwardAction reach only the analyzer stored by a bind that had
 * one. Frames are analyzed on one background thread, which is shut down when the owner is
 * destroyed.
 */
package app.face

import android.content.Context
import android.util.Log
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraHelper(context: Context, lifecycleOwner: LifecycleOwner, cameraView: PreviewView) {

    /**
     * Set only when bindCamera receives a non-null analyzer; the isInitialized checks below turn
     * the other calls into no-ops until then.
     */
    private lateinit var analyzer: ImageAnalysis.Analyzer

    private val context = context
    private val lifecycleOwner = lifecycleOwner
    private val previewView = cameraView
    private val tag = "e"
    /**
     * A single thread, so analyzer calls never overlap and frames are handled one after another.
     */
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    init {
        // The analysis thread ends with the owner that the camera is bound to.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) analysisExecutor.shutdown()
        })
    }

    /**
     * Built on first access; it is passed to bindToLifecycle only in the branches below that do
     * not bind analysis.
     */
    val imageCapture: ImageCapture by lazy {
        ImageCapture.Builder().build()
    }
    fun bindCamera(
        analyzer: ImageAnalysis.Analyzer?,
        bindListener: CompletionListener
    ): CameraHelper {
        // The provider arrives asynchronously, so the method returns this before any binding has
        // happened; callers must wait for bindListener.
        val future = ProcessCameraProvider.getInstance(context)

        future.addListener(
            {
                try {
                    val cameraProvider = future.get()
                    // Clearing earlier use cases lets repeated calls rebind the camera instead of
                    // adding to use cases already bound.
                    cameraProvider.unbindAll()

                    val selector = buildCameraSelector()
                    val preview = buildPreview(previewView)

                    if (analyzer != null) {
                        this.analyzer = analyzer
                        val imageAnalysis = buildImageAnalysis(analyzer)
                        val camera = cameraProvider.bindToLifecycle(
                            lifecycleOwner,
                            selector,
                            imageAnalysis,
                            preview
                        );
                        if  (camera == null){
                            cameraProvider.bindToLifecycle(
                                lifecycleOwner,
                                selector,
                                imageCapture,
                                preview
                            )
                        }
                    } else {
                        cameraProvider.bindToLifecycle(
                            lifecycleOwner,
                            selector,
                            imageCapture,
                            preview
                        );
                    }

                    // Reached only when binding did not throw; on failure the error is only logged
                    // and the listener is never called.
                    bindListener.onComplete()
                } catch (e: Exception) {
                    Log.e(tag, "Failed to bind camera", e)
                }
            },
            ContextCompat.getMainExecutor(context)
        )

        return this;
    }

    private fun buildCameraSelector(cameraFacing: Int = CameraSelector.LENS_FACING_FRONT): CameraSelector {
        return CameraSelector.Builder()
            .requireLensFacing(cameraFacing)
            .build()
    }

    private fun buildImageAnalysis(analyzer: ImageAnalysis.Analyzer): ImageAnalysis {
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        imageAnalysis.setAnalyzer(analysisExecutor, analyzer)

        return imageAnalysis
    }

    private fun buildPreview(previewView: PreviewView): Preview {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        return preview
    }

    // Resets the liveness analyzer, if one has been bound
    fun resetAnalyzer(){
        if(::analyzer.isInitialized){
            (analyzer as? LivenessAnalyzer)?.reset()
        }
    }

    fun forwardAction(action: FaceFilter){
        if(::analyzer.isInitialized){
            (analyzer as? LivenessAnalyzer)?.start(action)
        }
    }
}
