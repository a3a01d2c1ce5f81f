/*
 * Extra error fields; ResponseParser uses -1 trials and a null ID when these are absent.
 */
package app.data

data class ExtraErrorData(val trialsRemaining: Int, val transactionID: String?)
