/*
 * Wraps a LivenessRepository and declares no operations of its own.
 */
package app.ekyc.session

class LivenessUseCase(private val livenessRepository: LivenessRepository)
