package vidv.money.fellows.ekyc.init.builder

/**
 * Sealed, so a `when` over a response can cover all four outcomes without an else branch. Only
 * Success guarantees data; ServiceFailure and Exit may carry partial data or null, and
 * BuilderError never carries any. Error codes default to zero when none is given.
 */
sealed class VIDVMFResponse {
    /**
     * The flow has completed successfully.
     *
     * @property data The data collected from the flow.
     */
    data class Success(
        val data: VIDVMFData
    ) : VIDVMFResponse()

    /**
     * The flow has not been created due to builder errors.
     *
     * @property code The error code.
     * @property message The error message.
     */
    data class BuilderError(
        val code: Int = 0,
        val message: String? = null
    ) : VIDVMFResponse()

    /**
     * The flow has exited due to a service failure.
     *
     * @property code The error code.
     * @property message The error message.
     * @property data The data collected from the flow.
     */
    data class ServiceFailure(
        val code: Int = 0,
        val message: String? = null,
        val data: VIDVMFData? = null
    ) : VIDVMFResponse()

    /**
     * The flow has exited before completion.
     *
     * @property step The step at which the flow was exited.
     * @property data The data collected from the flow.
     */
    data class Exit(
        val step: String,
        val data: VIDVMFData? = null
    ) : VIDVMFResponse()
}
