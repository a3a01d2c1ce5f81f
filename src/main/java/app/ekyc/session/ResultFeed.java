package app.ekyc.session;

import androidx.lifecycle.LiveData;

/**
 * Covers only the bundle session request, with no SDK overload.
 */
public interface ResultFeed {
	LiveData<ApiResult> fetch(StartBundleSessionData data);
}
