/*
 * A function object that reads the builder's response callback anew on each invocation.
 */
package vidv.money.fellows.ekyc.init.ui

import vidv.money.fellows.ekyc.init.builder.VIDVMFBuilder
import vidv.money.fellows.ekyc.init.builder.VIDVMFCallback

object EKYCActivityCallback: () -> VIDVMFCallback {

    override fun invoke(): VIDVMFCallback {
        return VIDVMFBuilder.responseCallback
    }
}
