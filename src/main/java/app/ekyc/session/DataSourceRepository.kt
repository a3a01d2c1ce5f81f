/*
 * Implements ResultStore by forwarding both session fetch overloads unchanged to a
 * ResultRepository.
 */
package app.ekyc.session

internal class DataSourceRepository(
    private val dataSource: ResultRepository,
) : ResultStore {
    override fun fetch(data: StartBundleSessionData) = dataSource.fetch(data)
    override fun fetch(data: StartSDKSessionData) = dataSource.fetch(data)
}
