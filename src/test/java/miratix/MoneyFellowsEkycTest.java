/*
 * Drives the plugin's startEKYC action end to end through a new CordovaHost per call and checks
 * what reaches JavaScript on each path. Each test builds options from the full OCR and liveness
 * set, then overrides or removes keys. It passes a person callback, which EkycPerson.run calls on
 * the top activity until every started activity has finished. Most tests expect exactly one
 * result, kept for more callbacks, and read its message as JSON. The last two compare Cordova's
 * own error results in their string form.
 */
package miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.galnolix.mfocr.init.ui.OCRActivity;
import ekycserver.ServerRule;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import vidv.money.fellows.ekyc.EkycPerson;
import vidv.money.fellows.ekyc.init.ui.EKYCActivity;

/** Issue 7: startEKYC through Cordova's PluginManager in the Cordova host; what reaches JavaScript on each path. */
@RunWith(RobolectricTestRunner.class)
public class MoneyFellowsEkycTest {
    /**
     * The rule gives each test its own server; options copies its URL, token and bundle key, so a
     * test must override access_token to send a token the server was not built with.
     */
    @Rule
    public final ServerRule server = new ServerRule("cordova-token", "cordova-bundle");

    /** OCR and liveness (look left, smile) with the options given as key, value pairs on top. */
    private JSONObject options(Object... pairs) throws Exception {
        JSONObject options = new JSONObject().put("base_url", server.getBaseUrl()).put("access_token", server.getToken())
                .put("bundle_key", server.getBundleKey()).put("language", "en").put("enable_ocr", true).put("enable_liveness", true)
                .put("enable_look_left", true).put("enable_smile", true);
        // Pairs are applied after the defaults, so options("enable_ocr", false) changes one key
        // and keeps the rest; an odd number of arguments throws on pairs[i + 1], and a non-String
        // key throws on the cast.
        for (int i = 0; i < pairs.length; i += 2) options.put((String) pairs[i], pairs[i + 1]);
        return options;
    }

    /**
     * Each call builds a new host, so its callback counter starts again and the callback id is
     * always MoneyFellowsEkyc1.
     */
    private static List<CordovaHost.Result> exec(String action, JSONObject options, Consumer<Activity> person) throws Exception {
        return new CordovaHost().exec("MoneyFellowsEkyc", action, new JSONArray().put(options), person);
    }

    /** The one result, kept for more, with its status; the JSON the activity built. */
    private static JSONObject single(List<CordovaHost.Result> results, String status) throws Exception {
        // The result list is the failure message, so a wrong count shows every status and payload.
        assertEquals(results.toString(), 1, results.size());
        assertEquals(status, results.get(0).status);
        // OK and ERROR answers alike are expected to leave the callback open.
        assertTrue(results.get(0).keepCallback);
        // A payload that is not a JSON object throws JSONException here and fails the test.
        return new JSONObject(results.get(0).message);
    }

    @Test
    public void ocrAndLivenessAnswerOneOkWithBothResults() throws Exception {
        // EkycPerson.act passes each OCR and liveness screen and presses the flow's confirm
        // buttons, so the whole flow runs to its end.
        JSONObject data = single(exec("startEKYC", options(), EkycPerson.INSTANCE::act), "OK").getJSONObject("valifyData");
        JSONObject ocr = data.getJSONObject("ocrResult").getJSONObject("ocrData");
        assertFalse(ocr.getString("frontTransactionID").isEmpty() || ocr.getString("backTransactionID").isEmpty());
        JSONObject liveness = data.getJSONObject("livenessResult");
        assertTrue(liveness.getBoolean("livenessStatus") && liveness.getBoolean("facematchStatus"));
    }

    @Test
    public void oneLivenessActionAnswersBuilderError() throws Exception {
        // With OCR and smile off, look left is the only liveness action; the plugin is expected to
        // pass the builder's refusal on as an ERROR.
        JSONObject error = single(exec("startEKYC", options("enable_ocr", false, "enable_smile", false), EkycPerson.INSTANCE::act), "ERROR");
        assertEquals(6212, error.getInt("error_code"));
        assertFalse(error.getString("error_message").isEmpty());
    }

    @Test
    public void refusedTokenAnswersServiceFailure() throws Exception {
        JSONObject error = single(exec("startEKYC", options("access_token", "other-token"), EkycPerson.INSTANCE::act), "ERROR");
        assertEquals(7004, error.getInt("error_code"));
    }

    @Test
    public void closingTheOcrStepAnswersExit() throws Exception {
        // Liveness off leaves OCR as the only step; the person clicks close only when the OCR
        // screen shows it and does nothing elsewhere.
        JSONObject exit = single(exec("startEKYC", options("enable_liveness", false), screen -> {
            View close = screen instanceof OCRActivity ? screen.findViewById(com.galnolix.mfocr.R.id.vidv_mfocr_close) : null;
            if (close != null) close.performClick();
        }), "ERROR");
        assertEquals(0, exit.getInt("error_code"));
        assertEquals("ocr_front_side", exit.getString("step"));
    }

    @Test
    public void leavingTheFlowStartsNoOther() throws Exception {
        Set<Activity> flows = new HashSet<>();
        // The set keeps each distinct EKYCActivity instance; the assert runs on every turn, so the
        // run fails as soon as a second flow activity appears.
        exec("startEKYC", options(), screen -> {
            if (screen instanceof EKYCActivity) flows.add(screen);
            assertEquals(1, flows.size());
            screen.onBackPressed(); // out of the flow, then out of the plugin's screen
        });
    }

    @Test
    public void missingAccessTokenIsCordovasJsonError() throws Exception {
        // The expected string is the list's toString, one status and message per Result.
        JSONObject options = options();
        options.remove("access_token");
        assertEquals("[JSON_EXCEPTION JSON error]", exec("startEKYC", options, EkycPerson.INSTANCE::act).toString());
    }

    @Test
    public void unknownActionIsCordovasInvalidAction() throws Exception {
        // An action the plugin does not handle gets Cordova's INVALID_ACTION result.
        assertEquals("[INVALID_ACTION Invalid action]", exec("stopEKYC", options(), EkycPerson.INSTANCE::act).toString());
    }
}
