/*
 * Holds a face-match outcome as one mutable similarity flag.
 */
package me.galnolix.mflivenesssdk.presentation

data class FaceMatchResponse (var is_similar : Boolean)
