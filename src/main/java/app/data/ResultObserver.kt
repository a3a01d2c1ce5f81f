/*
 * Handles the one result of the encrypted combined request that CaptureViewModel starts after the
 * back side succeeds. A success is parsed into a CombinedOcrResult, joined with the two
 * transaction ids and the view model's front and back images, and posted as Ready. Errors post a
 * general Error, and failures go through postError. The observer then removes itself from source,
 * because it was registered with observeForever.
 */
package app.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.json.JSONObject

class ResultObserver(
    val viewModel: CaptureViewModel,
    val source: LiveData<OcrResult>,
    val transactionIds: List<String>
) : Observer<OcrResult> {
    override fun onChanged(result: OcrResult) {
        when (result) {
            is OcrResult.Success -> {
                // Every get call throws a JSONException when a key is missing or has the wrong
                // type, and that exception is not caught here; only the husband name may be
                // missing or null.
                val responseJson = JSONObject(result.response)
                // combination_id must be an integer, not a string.
                val combinationId = responseJson.getInt("combination_id")
                val resultJson = responseJson.getJSONObject("result")

                val firstName = resultJson.getString("first_name")
                val fullName = resultJson.getString("full_name")
                val religion = resultJson.getString("religion")
                val gender = resultJson.getString("gender")
                val dateOfBirth = resultJson.getString("date_of_birth")
                val age = resultJson.getString("age")
                val maritalStatus = resultJson.getString("marital_status")
                // isNull is true for a missing key and for a JSON null, so both give a null
                // husband name; any other value is read as a string.
                val husbandName = resultJson.takeUnless { it.isNull("husband_name") }?.getString("husband_name")
                val street = resultJson.getString("street")
                val policeStation = resultJson.getString("police_station")
                val governorate = resultJson.getString("governorate")
                val birthGovernorate = resultJson.getString("birth_governorate")
                val profession = resultJson.getString("profession")
                val releaseDate = resultJson.getString("release_date")
                val expiryDate = resultJson.getString("expiry_date")
                val expired = resultJson.getBoolean("expired")
                val frontNid = resultJson.getString("front_nid")
                val backNid = resultJson.getString("back_nid")
                val serialNumber = resultJson.getString("serial_number")
                val frontConfidence = resultJson.getDouble("front_confidence")
                val backConfidence = resultJson.getDouble("back_confidence")
                val frontDataValidity = resultJson.getBoolean("front_data_validity")
                val backDataValidity = resultJson.getBoolean("back_data_validity")
                // The remaining reads follow the same pattern: each one fails if its key is
                // missing.
                val rootOfTrustCompatible = resultJson.getBoolean("is_root_of_trust_compatible")

                // Ids are taken by position, front first and back second; a list with fewer than
                // two entries throws here.
                val frontTransaction = transactionIds[0]
                val backTransaction = transactionIds[1]

                // frontImage and backImage are lateinit and are set only by the front and back
                // upload successes in CaptureViewModel.
                val combinedResult = CombinedOcrResult(
                    firstName,
                    fullName,
                    religion,
                    gender,
                    dateOfBirth,
                    age,
                    maritalStatus,
                    husbandName,
                    street,
                    policeStation,
                    governorate,
                    birthGovernorate,
                    profession,
                    releaseDate,
                    expiryDate,
                    expired,
                    frontNid,
                    backNid,
                    serialNumber,
                    frontConfidence,
                    backConfidence,
                    frontDataValidity,
                    backDataValidity,
                    rootOfTrustCompatible,
                    frontTransaction,
                    backTransaction,
                    combinationId,
                    viewModel.frontImage,
                    viewModel.backImage
                )
                // The finished result reaches the screen through the view model's uiState, not
                // through a return value.
                viewModel.uiState.postValue(ViewState.Ready(combinedResult))
            }
            is OcrResult.Error -> {
                // Error codes here post a general Error with no per-side retry.
                viewModel.uiState.postValue(ViewState.Error(result.code, result.message))
            }
            is OcrResult.Failure -> {
                viewModel.postError(result.exception)
            }
        }
        // Runs after each handled branch, so source notifies this observer once.
        source.removeObserver(this)
    }

}
