// The README's start command: startEKYC in the Cordova host with the options of the JSON file named on the command
// line and base_url pointed at the server stand-in (started here on 127.0.0.1 with the options' token and bundle key);
// acts as the person and prints each PluginResult that reaches JavaScript. Runs itself through JUnitCore under Robolectric.
package miratix;

import ekycserver.EkycServer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import vidv.money.fellows.ekyc.EkycPerson;

@RunWith(RobolectricTestRunner.class)
public class StartEkyc {
    public static void main(String[] args) {
        // JUnitCore takes no arguments, so the options path reaches run through this property.
        System.setProperty("ekyc.options", args[0]);
        // Set before JUnitCore starts, so Robolectric reads it for this run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartEkyc.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exit code 0 only when the run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        JSONObject options = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("ekyc.options"))),
                StandardCharsets.UTF_8));
        // Port 0 takes any free port; the server accepts the token and bundle key the options
        // carry.
        EkycServer server = EkycServer.start(0, options.optString("access_token"), options.optString("bundle_key"));
        try {
            // Overrides any base_url in the file so the flow talks to this server.
            options.put("base_url", server.baseUrl());
            for (CordovaHost.Result r : new CordovaHost().exec("MoneyFellowsEkyc", "startEKYC", new JSONArray().put(options),
                    EkycPerson.INSTANCE::act)) {
                System.out.println(r);
            }
        } finally {
            // Stopped even when the flow fails.
            server.stop();
        }
    }
}
