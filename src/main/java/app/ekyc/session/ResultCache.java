/*
 * Source of ApiResult LiveData, with one overload per session start request type.
 */
package app.ekyc.session;

import androidx.lifecycle.LiveData;

public interface ResultCache {
	LiveData<ApiResult> fetch(StartSDKSessionData data);

	LiveData<ApiResult> fetch(StartBundleSessionData data);
}
