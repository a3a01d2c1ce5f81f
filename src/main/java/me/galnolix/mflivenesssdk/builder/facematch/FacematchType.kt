/*
 * Base for facematch inputs; build checks the input and returns whether it is usable.
 */
package me.galnolix.mflivenesssdk.builder.facematch

import me.galnolix.mflivenesssdk.builder.VidvLivenessListener

abstract class FacematchType {
    internal abstract fun build(vidvLivenessListener: VidvLivenessListener): Boolean
}
