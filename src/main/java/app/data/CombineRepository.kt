/*
 * Implements LoadStore by forwarding both calls unchanged to the given FetchSource and returning
 * its LiveData as is.
 */
package app.data

import androidx.lifecycle.LiveData

class CombineRepository(private val repository: FetchSource) : LoadStore {

    override fun loadData(
        document: CapturedDocument,
        progressCallback: IntCallback?
    ): LiveData<OcrResult> = repository.fetchData(document, progressCallback)

    override fun loadEncrypted(data: EncryptedRequest): LiveData<OcrResult> =
        repository.fetchEncrypted(data)
}
