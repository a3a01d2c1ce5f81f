/*
 * Repository exposing ApiResult LiveData for SDK and bundle session requests.
 */
package app.ekyc.session;

import androidx.lifecycle.LiveData;

public interface ResultRepository {
	LiveData<ApiResult> fetch(StartSDKSessionData data);

	LiveData<ApiResult> fetch(StartBundleSessionData data);
}
