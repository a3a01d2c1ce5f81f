/*
 * Declares a repository that only holds a ResultFeed and defines no members.
 */
package app.ekyc.session

class LivenessRepository(private val livenessDataSource: ResultFeed)
