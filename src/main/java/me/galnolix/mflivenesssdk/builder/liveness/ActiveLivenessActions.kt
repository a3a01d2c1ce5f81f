/*
 * Lists the active liveness actions, each with a lowercase string value.
 */
package me.galnolix.mflivenesssdk.builder.liveness

enum class ActiveLivenessActions(val value: String) {
    LookLeft("look_left"), LookRight("look_right"),
    Smile("smile"), CloseEyes("close_eyes");

    companion object
}
