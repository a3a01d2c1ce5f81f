/*
 * Bundles a face-match response with its transaction id and remaining trials.
 */
package me.galnolix.mflivenesssdk.presentation

data class FaceMatchResult (var result : FaceMatchResponse, var transaction_id : String, var trials_remaining : Int)
