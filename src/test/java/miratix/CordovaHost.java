// Test host: a Cordova app under Robolectric. The real cordova-android host (CordovaInterfaceImpl, CordovaWebViewImpl
// and its PluginManager) gets the plugin entries from plugin.xml; the page's side of the bridge is played through the
// web view's prompt (gap_init with native-to-JS mode 0, gap: exec, gap_poll:). Activities the plugin starts are run
// by EkycPerson.run while a person acts on the screen on top.
package miratix;

import android.app.Activity;
import android.util.Xml;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;
import vidv.money.fellows.ekyc.EkycPerson;

/**
 * Runs the plugin through the real Cordova bridge; each instance has its own web view and bridge
 * secret.
 */
public final class CordovaHost {
    /** A result as it reaches JavaScript. */
    public static final class Result {
        public final String status, message;
        public final boolean keepCallback;

        Result(String status, boolean keepCallback, String message) {
            this.status = status;
            this.keepCallback = keepCallback;
            this.message = message;
        }

        @Override
        public String toString() {
            return status + " " + message;
        }
    }

    private final WebView view;
    private final int secret;
    private int callbacks;

    public CordovaHost() throws Exception {
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new FileReader("plugin.xml"));
        config.parse(xml);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(host, config.getPreferences()));
        webView.init(new CordovaInterfaceImpl(host), config.getPluginEntries(), config.getPreferences());
        view = (WebView) webView.getView();
        // gap_init answers with the bridge secret, which every later exec and poll prompt must
        // carry.
        secret = Integer.parseInt(prompt("", "gap_init:0"));
    }

    private String prompt(String message, String defaultValue) {
        // The listener does nothing; the answer is read back from the result itself.
        JsPromptResult result = new JsPromptResult(r -> { });
        view.getWebChromeClient().onJsPrompt(view, "https://localhost/", message, defaultValue, result);
        return result.getStringResult();
    }

    /**
     * cordova.exec(service, action, args) as the page sends it, then the activities it starts run (the person acts on
     * each screen on top) until all of them finished; returns every result that reached JavaScript.
     */
    public List<Result> exec(String service, String action, JSONArray args, Consumer<Activity> person) throws Exception {
        List<Result> results = new ArrayList<>();
        // Unique per call on this host, e.g. "MoneyFellowsEkyc1" for the first.
        String callbackId = service + ++callbacks;
        // Results already queued come back in the exec reply; those sent while the activities run
        // come from the poll after them.
        decode(prompt(args.toString(), "gap:" + new JSONArray().put(secret).put(service).put(action).put(callbackId)), results);
        EkycPerson.INSTANCE.run(person);
        decode(prompt("", "gap_poll:" + secret), results);
        return results;
    }

    private static void decode(String encoded, List<Result> out) {
        // Reply is a run of "<length> <message>" entries; decoding stops at the end, at '*', or at
        // once on null.
        for (int i = 0; encoded != null && i < encoded.length() && encoded.charAt(i) != '*'; ) {
            // The message ends length characters after the space.
            int space = encoded.indexOf(' ', i), end = space + 1 + Integer.parseInt(encoded.substring(i, space));
            String message = encoded.substring(space + 1, end); // e.g. "S11 cb1 shello": OK, keep callback, string
            int status = message.indexOf(' '), payload = message.indexOf(' ', status + 1) + 1;
            // Status digits run from index 2 to the first space; a leading 's' in the payload
            // marks a string and is dropped.
            out.add(new Result(PluginResult.Status.values()[Integer.parseInt(message.substring(2, status))].name(),
                    message.charAt(1) == '1', message.substring(message.charAt(payload) == 's' ? payload + 1 : payload)));
            i = end;
        }
    }
}
