/*
 * Implements ResultCache by passing both session fetches straight to a ResultStore, such as
 * DataSourceRepository.
 */
package app.ekyc.session

class SessionUseCaseImpl(private val repository: ResultStore) : ResultCache {
    override fun fetch(data: StartBundleSessionData) = repository.fetch(data)
    override fun fetch(data: StartSDKSessionData) = repository.fetch(data)
}
