// Stand-in for the New Relic agent's URLConnectionInstrumentation (not served by any registry): passes the connection
// through unmeasured.
package com.newrelic.agent.android.instrumentation;

import java.net.URLConnection;

public final class URLConnectionInstrumentation {
    private URLConnectionInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
