/*
 * Serializable listener; subclasses receive results through onVIDVMFResult.
 */
package vidv.money.fellows.ekyc.init.builder

import java.io.Serializable

abstract class VIDVMFCallback : Serializable {
    abstract fun onVIDVMFResult(response : VIDVMFResponse)
}
