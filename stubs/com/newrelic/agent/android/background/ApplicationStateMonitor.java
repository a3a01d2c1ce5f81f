// Stand-in for the New Relic agent's ApplicationStateMonitor (not served by any registry): the hooks an activity
// calls when it starts and stops; the stand-in agent measures and reports nothing.
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted() {
    }

    public void activityStopped() {
    }
}
