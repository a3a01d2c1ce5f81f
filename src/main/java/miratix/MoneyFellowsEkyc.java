/*
 * A Cordova plugin that turns the JavaScript action "startEKYC" into an Android activity launch:
 * it copies the options object into intent extras and starts the activity for a result. The
 * caller's callback is stored in a static field before the launch, where other code can reach it
 * once the flow finishes.
 */
package miratix;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyFellowsEkyc extends CordovaPlugin {

    /**
     * Overwritten by each startEKYC call, so only the most recent caller's callback is kept.
     */
    public static CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("startEKYC")) {
            // Throws JSONException if args is empty or its first element is not an object.
            startEKYC(args.getJSONObject(0), callbackContext);
            return true;
        } else {
            // Returning false makes Cordova report the action as invalid to the JavaScript side.
            return false;
        }
    }

    //Start Ekyc
    private void startEKYC(JSONObject options, CallbackContext cb) throws JSONException {
        callbackContext = cb;
        Intent intent = new Intent("cordova.plugin.mfekyc.VidvEkycActivity");
        // These four keys are required: a missing one throws JSONException before the callback is
        // used or the activity is launched.
        intent.putExtra("base_url", options.get("base_url").toString());
        intent.putExtra("access_token", options.getString("access_token"));
        intent.putExtra("bundle_key", options.getString("bundle_key"));
        intent.putExtra("language", options.getString("language"));

        // Optional keys are copied only when present, leaving the extra unset otherwise; a value
        // that can't be read as the expected type throws JSONException.
        if (options.has("data_validation")) {
            intent.putExtra("data_validation", options.getBoolean("data_validation"));
        }

        if (options.has("enable_smile")) {
            intent.putExtra("enable_smile", options.getBoolean("enable_smile"));
        }

        if (options.has("enable_look_left")) {
            intent.putExtra("enable_look_left", options.getBoolean("enable_look_left"));
        }

        if (options.has("enable_look_right")) {
            intent.putExtra("enable_look_right", options.getBoolean("enable_look_right"));
        }

        if (options.has("enable_close_eyes")) {
            intent.putExtra("enable_close_eyes", options.getBoolean("enable_close_eyes"));
        }

        if (options.has("liveness_number_of_failed_trials")) {
            intent.putExtra("liveness_number_of_failed_trials", options.getInt("liveness_number_of_failed_trials"));
        }
        if (options.has("liveness_number_of_instructions")) {
            intent.putExtra("liveness_number_of_instructions", options.getInt("liveness_number_of_instructions"));
        }

        if (options.has("liveness_time_per_action")) {
            intent.putExtra("liveness_time_per_action", options.getInt("liveness_time_per_action"));
        }

        if (options.has("facematch_ocr_transactionId")) {
            intent.putExtra("facematch_ocr_transactionId", options.getString("facematch_ocr_transactionId"));
        }

        if (options.has("facematch_image")) {
            intent.putExtra("facematch_image", options.getString("facematch_image"));
        }

        if (options.has("enable_ocr")) {
            intent.putExtra("enable_ocr", options.getBoolean("enable_ocr"));
        }
        if (options.has("enable_liveness")) {
            intent.putExtra("enable_liveness", options.getBoolean("enable_liveness"));
        }

        if (options.has("enable_voiceover")) {
            intent.putExtra("enable_voiceover", options.getBoolean("enable_voiceover"));
        }
        // Passing this plugin registers it to receive the activity's result under request code 1.
        this.cordova.startActivityForResult(this, intent, 1);
    }
}
