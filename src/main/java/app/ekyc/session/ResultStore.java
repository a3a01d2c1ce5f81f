/*
 * Store returning observable ApiResult for SDK or bundle session data.
 */
package app.ekyc.session;

import androidx.lifecycle.LiveData;

public interface ResultStore {
	LiveData<ApiResult> fetch(StartSDKSessionData data);

	LiveData<ApiResult> fetch(StartBundleSessionData data);
}
