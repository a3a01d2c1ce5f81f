// Test host: a Cordova app under Robolectric. The real cordova-android host (CordovaInterfaceImpl, CordovaWebViewImpl
// and its PluginManager) gets the plugin entries from plugin.xml; the page's side of the bridge is played through the
// web view's prompt (gap_init with native-to-JS mode 0, gap: exec, gap_poll:). Activities the plugin starts are run
// as a stack (the one below stops, a finished one is destroyed) while a person acts on the screen on top.
package miratix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Xml;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;
import com.galnolix.mfocr.OcrPerson;
import com.galnolix.mfocr.init.ui.OCRActivity;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import me.galnolix.mflivenesssdk.LivenessPerson;
import me.galnolix.mflivenesssdk.presentation.LivenessHostActivity;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;
import vidv.money.fellows.ekyc.EkycPerson;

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

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final WebView view;
    private final int secret;
    private int callbacks;

    public CordovaHost() throws Exception {
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new FileReader("plugin.xml"));
        config.parse(xml);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        stack.push(host);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(host.get(), config.getPreferences()));
        webView.init(new CordovaInterfaceImpl(host.get()), config.getPluginEntries(), config.getPreferences());
        view = (WebView) webView.getView();
        secret = Integer.parseInt(prompt("", "gap_init:0"));
    }

    private String prompt(String message, String defaultValue) {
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
        String callbackId = service + ++callbacks;
        decode(prompt(args.toString(), "gap:" + new JSONArray().put(secret).put(service).put(action).put(callbackId)), results);
        long deadline = System.currentTimeMillis() + 180_000;
        while (run(person)) {
            decode(prompt("", "gap_poll:" + secret), results);
            if (System.currentTimeMillis() > deadline) throw new AssertionError("flow still running: " + stack.peek().get());
        }
        decode(prompt("", "gap_poll:" + secret), results);
        return results;
    }

    /** One step of the activity stack; false once only the host is left with nothing started. */
    private boolean run(Consumer<Activity> person) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
            stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup());
        } else if (stack.stream().anyMatch(c -> c.get().isFinishing())) {
            ActivityController<? extends Activity> top = stack.peek();
            for (Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext(); ) {
                ActivityController<? extends Activity> c = i.next();
                if (!c.get().isFinishing()) continue;
                (c == top ? c.pause().stop() : c).destroy();
                i.remove();
            }
            if (stack.peek() != top) stack.peek().restart().resume();
        } else if (stack.size() > 1) {
            person.accept(stack.peek().get());
            Thread.sleep(10);
        }
        return next != null || stack.size() > 1;
    }

    /** The person on every screen of the flow; the ID's front side is also the face the liveness camera sees. */
    public static void person(Activity screen) {
        if (screen instanceof OCRActivity) {
            OcrPerson.INSTANCE.act(screen, OcrPerson.INSTANCE.document(1), OcrPerson.INSTANCE.document(2), 30_000);
        } else if (screen instanceof LivenessHostActivity) {
            LivenessPerson.INSTANCE.act(screen, OcrPerson.INSTANCE.document(1));
        } else {
            EkycPerson.INSTANCE.act(screen);
        }
    }

    private static void decode(String encoded, List<Result> out) {
        for (int i = 0; encoded != null && i < encoded.length() && encoded.charAt(i) != '*'; ) {
            int space = encoded.indexOf(' ', i), end = space + 1 + Integer.parseInt(encoded.substring(i, space));
            String message = encoded.substring(space + 1, end); // e.g. "S11 cb1 shello": OK, keep callback, string
            int status = message.indexOf(' '), payload = message.indexOf(' ', status + 1) + 1;
            out.add(new Result(PluginResult.Status.values()[Integer.parseInt(message.substring(2, status))].name(),
                    message.charAt(1) == '1', message.substring(message.charAt(payload) == 's' ? payload + 1 : payload)));
            i = end;
        }
    }
}
