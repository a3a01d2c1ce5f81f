package app.ekyc.session;

import androidx.lifecycle.LiveData;

/**
 * Covers only the SDK session request, with no bundle overload.
 */
public interface ResultFeed {
	LiveData<ApiResult> fetch(StartSDKSessionData data);
}
