/*
 * Face-match requests that compare two images, or an image against a transaction ID.
 */
package app.face;

import androidx.lifecycle.LiveData;

public interface LivenessApi {
    LiveData<ApiResult> matchImages(String firstImage, String secondImage);
    LiveData<ApiResult> matchByTransaction(String firstImage, String transactionId);
}
