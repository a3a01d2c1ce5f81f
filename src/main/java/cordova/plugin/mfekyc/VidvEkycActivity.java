/*
 * Runs a document-and-face verification flow for a Cordova plugin call and reports its outcome
 * back to JavaScript. onStart takes the CallbackContext kept statically on MoneyFellowsEkyc, then
 * startEkyc turns the launching intent's extras into a VIDVMFBuilder and starts it with a
 * callback. That callback sorts the response into one of four kinds, builds a JSON payload for it,
 * sends it through the stored context and finishes the activity. The started flag, set in onCreate
 * and checked in onStart, keeps the flow from starting twice. The context must be assigned before
 * startEkyc runs, because every result branch sends through it.
 */
package cordova.plugin.mfekyc;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.tracing.Trace;
import com.galnolix.mfocr.init.builder.OCRConfigurations;

import miratix.MoneyFellowsEkyc;

import java.util.HashSet;
import java.util.Set;

import me.galnolix.mflivenesssdk.builder.facematch.ImageFacematch;
import me.galnolix.mflivenesssdk.builder.facematch.OCRFacematch;
import me.galnolix.mflivenesssdk.builder.liveness.ActiveLivenessActions;
import me.galnolix.mflivenesssdk.builder.liveness.LivenessConfigurations;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import vidv.money.fellows.ekyc.init.builder.VIDVMFBuilder;
import vidv.money.fellows.ekyc.init.builder.VIDVMFCallback;
import vidv.money.fellows.ekyc.init.builder.VIDVMFData;
import vidv.money.fellows.ekyc.init.builder.VIDVMFLanguage;
import vidv.money.fellows.ekyc.init.builder.VIDVMFResponse;

public class VidvEkycActivity extends Activity implements TraceFieldInterface {

    public Trace _nr_trace;

    /**
     * Copied from the static field on each onStart and used by all four result branches, including
     * their fallback sends.
     */
    private CallbackContext callbackContext;

    /**
     * False only on a fresh creation; onStart sets it before starting the flow, so the flow starts
     * at most once per instance.
     */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity keeps the flow that it started before.
        started = savedInstanceState != null;
    }

    @Override
    protected void onStart() {
        // Calls the monitor before super and pairs with activityStopped in onStop, so each visible
        // period is reported as one start and one stop.
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        // Read again on every start, so results go to whichever context the static field holds at
        // that moment.
        this.callbackContext = MoneyFellowsEkyc.callbackContext;
        // The flow starts once: returning to this activity after it was stopped starts no other.
        if (!started) {
            started = true;
            startEkyc();
        }
    }

    /**
     * Builds the configuration from intent extras in a fixed order: credentials, then language,
     * then the optional OCR and liveness parts. Only then does it start the flow, whose callback
     * delivers exactly one result and finishes the activity for each of the four handled response
     * kinds.
     */
    private void startEkyc() {


        VIDVMFBuilder vidvmfBuilder = new VIDVMFBuilder();

        // Bundle.getString returns null for an absent key, so a missing extra reaches the builder
        // as null rather than failing here.
        vidvmfBuilder.token(getIntent().getExtras().getString("access_token"))
                .baseUrl(getIntent().getExtras().getString("base_url"))
                .bundleKey(getIntent().getExtras().getString("bundle_key"));


        // Only the exact string "en" selects English; any other value, such as "ar" or "EN",
        // selects Arabic.
        if(getIntent().getExtras().getString("language").equals("en")){
            vidvmfBuilder.language(VIDVMFLanguage.ENGLISH);
        }
        else{
            vidvmfBuilder.language(VIDVMFLanguage.ARABIC);
        }


        // OCR is configured only when the flag is present and true; without it the builder gets no
        // OCR configuration at all.
        if (getIntent().hasExtra("enable_ocr") && getIntent().getExtras().getBoolean("enable_ocr")) {

            boolean dataValidation;

            // When the extra is absent, data validation defaults to false.
            if (getIntent().hasExtra("data_validation")) {
                dataValidation = getIntent().getExtras().getBoolean("data_validation");
            } else {
                dataValidation = false;
            }


            vidvmfBuilder.ocrConfiguration(new OCRConfigurations(dataValidation));
        }

        if (getIntent().hasExtra("enable_liveness") && getIntent().getExtras().getBoolean("enable_liveness")) {

            LivenessConfigurations livenessConfigurations = new LivenessConfigurations();


            // A set holds each action at most once; if no action flag is true, an empty set is
            // still passed to the configuration.
            Set<ActiveLivenessActions> activeLivenessActions = new HashSet<>();

            if (getIntent().hasExtra("enable_smile") && getIntent().getExtras().getBoolean("enable_smile")) {
                activeLivenessActions.add(ActiveLivenessActions.Smile);
            }


            if (getIntent().hasExtra("enable_look_left") && getIntent().getExtras().getBoolean("enable_look_left")) {
                activeLivenessActions.add(ActiveLivenessActions.LookLeft);
            }


            if (getIntent().hasExtra("enable_look_right") && getIntent().getExtras().getBoolean("enable_look_right")) {
                activeLivenessActions.add(ActiveLivenessActions.LookRight);
            }

            if (getIntent().hasExtra("enable_close_eyes") && getIntent().getExtras().getBoolean("enable_close_eyes")) {
                activeLivenessActions.add(ActiveLivenessActions.CloseEyes);
            }

            livenessConfigurations.actions(activeLivenessActions);

            // The three numeric settings are applied only when their extras exist; otherwise they
            // stay as the LivenessConfigurations object already has them.
            if (getIntent().hasExtra("liveness_number_of_instructions")) {
                livenessConfigurations.numberOfInstructions(getIntent().getExtras().getInt("liveness_number_of_instructions"));
            }


            if (getIntent().hasExtra("liveness_number_of_failed_trials")) {
                livenessConfigurations.numberOfFailedTrials(getIntent().getExtras().getInt("liveness_number_of_failed_trials"));
            }


            if (getIntent().hasExtra("liveness_time_per_action")) {
                livenessConfigurations.timePerAction(getIntent().getExtras().getInt("liveness_time_per_action"));
            }


            if (getIntent().hasExtra("enable_voiceover")) {
                livenessConfigurations.enableVoiceover(getIntent().getExtras().getBoolean("enable_voiceover"));
            }

            // The OCR transaction id takes precedence: with both extras present, the image is
            // ignored; with neither, no face match is set.
            if (getIntent().hasExtra("facematch_ocr_transactionId")) {

                livenessConfigurations.facematch(
                        new OCRFacematch(
                                getIntent().getExtras().getString("facematch_ocr_transactionId")
                        )
                );
            } else if (getIntent().hasExtra("facematch_image")) {
                livenessConfigurations.facematch(
                        new ImageFacematch(
                                getIntent().getExtras().getString("facematch_image")
                        )
                );
            }


            vidvmfBuilder.livenessConfiguration(livenessConfigurations);
        }


        // A response that is none of the four handled kinds sends nothing and leaves the activity
        // open.
        vidvmfBuilder.start(this, new VIDVMFCallback() {
            @Override
            public void onVIDVMFResult(VIDVMFResponse response) {
                if (response instanceof VIDVMFResponse.Success) {

                    VIDVMFData data = ((VIDVMFResponse.Success) response).getData();

                    Gson gson = new Gson();
                    JSONObject jsonParams = new JSONObject();
                    try {
                        // The data goes through Gson to text and then into a JSONObject nested
                        // under "valifyData". If that parse throws, the exception is only printed,
                        // and the payload sent is "{}".
                        jsonParams.put("valifyData", new JSONObject(GsonInstrumentation.toJson(gson, data)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The data goes in as the JSON object that Gson makes of it, and the
                    // JSONObject's own text is the payload the JavaScript side receives.
                    PluginResult result = new PluginResult(PluginResult.Status.OK, jsonParams.toString());
                    // Keeping the callback lets the JavaScript side stay registered for later
                    // results on the same context.
                    result.setKeepCallback(true);

                    // The error_code 100 object is sent only if sending the main result throws.
                    JSONObject fallbackError = new JSONObject();
                    try {
                        fallbackError.put("error_code", 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gsonErrorCode = new Gson();

                    try {
                        callbackContext.sendPluginResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, GsonInstrumentation.toJson(gsonErrorCode, fallbackError)));
                    }

                    // The activity finishes after the send whether the main or the fallback result
                    // went out.
                    finish();


                } else if (response instanceof VIDVMFResponse.BuilderError) {

                    JSONObject jsonParams = new JSONObject();
                    try {

                        // A builder error carries only a message and a code, so no "valifyData"
                        // key is added.
                        jsonParams.put("error_message", ((VIDVMFResponse.BuilderError) response).getMessage());
                        jsonParams.put("error_code", ((VIDVMFResponse.BuilderError) response).getCode());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent with ERROR status, so the JavaScript error handler receives it rather
                    // than the success handler.
                    PluginResult result = new PluginResult(PluginResult.Status.ERROR, jsonParams.toString());
                    result.setKeepCallback(true);

                    JSONObject fallbackError = new JSONObject();
                    try {
                        fallbackError.put("error_code", 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gsonErrorCode = new Gson();

                    try {
                        callbackContext.sendPluginResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, GsonInstrumentation.toJson(gsonErrorCode, fallbackError)));
                    }

                    finish();


                } else if (response instanceof VIDVMFResponse.ServiceFailure) {

                    VIDVMFData data = ((VIDVMFResponse.ServiceFailure) response).getData();

                    Gson gson = new Gson();
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("error_code", ((VIDVMFResponse.ServiceFailure) response).getCode());
                        jsonParams.put("error_message", ((VIDVMFResponse.ServiceFailure) response).getMessage());
                        // org.json's put with a null value removes the key, so when the failure
                        // has no data the payload holds only error_code and error_message.
                        jsonParams.put("valifyData", data == null ? null : new JSONObject(GsonInstrumentation.toJson(gson, data)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PluginResult result = new PluginResult(PluginResult.Status.ERROR, jsonParams.toString());
                    result.setKeepCallback(true);

                    JSONObject fallbackError = new JSONObject();
                    try {
                        fallbackError.put("error_code", 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gsonErrorCode = new Gson();

                    try {
                        callbackContext.sendPluginResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, GsonInstrumentation.toJson(gsonErrorCode, fallbackError)));
                    }
                    // As with the other branches, the activity closes after a single report.
                    finish();

                } else if (response instanceof VIDVMFResponse.Exit) {

                    VIDVMFData data = ((VIDVMFResponse.Exit) response).getData();

                    Gson gson = new Gson();
                    JSONObject jsonParams = new JSONObject();
                    try {
                        // Code 0 marks an exit by the flow itself, as opposed to the nonzero codes
                        // of a failure. It still goes out with ERROR status.
                        jsonParams.put("error_code", 0);
                        // The step records where in the flow the exit happened, and any data
                        // gathered up to then follows under "valifyData".
                        jsonParams.put("step", ((VIDVMFResponse.Exit) response).getStep());
                        jsonParams.put("valifyData", data == null ? null : new JSONObject(GsonInstrumentation.toJson(gson, data)));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PluginResult result = new PluginResult(PluginResult.Status.ERROR, jsonParams.toString());
                    result.setKeepCallback(true);

                    JSONObject fallbackError = new JSONObject();
                    try {
                        fallbackError.put("error_code", 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gsonErrorCode = new Gson();

                    try {
                        callbackContext.sendPluginResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, GsonInstrumentation.toJson(gsonErrorCode, fallbackError)));

                    }
                    finish();

                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Notifies the monitor after super, mirroring the order used in onStart.
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
