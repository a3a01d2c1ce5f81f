// Stand-in for the New Relic agent's GsonInstrumentation (not served by any registry): serializes with the Gson given,
// unmeasured.
package com.newrelic.agent.android.instrumentation;

import com.google.gson.Gson;

public final class GsonInstrumentation {
    private GsonInstrumentation() {
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }
}
