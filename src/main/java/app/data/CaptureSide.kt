package app.data

/**
 * The side of the national ID being captured.
 */
enum class CaptureSide {
    /**
     * NetworkSource sends FrontSide as "front" and every other side as "back".
     */
    FrontSide, BackSide
}
