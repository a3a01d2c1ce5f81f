// Stand-in for the New Relic agent's ApplicationStateMonitor (not served by any registry): counts the started
// activities it is told of; it reports nothing.
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();
    private int startedActivities;

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted() {
        startedActivities++;
    }

    public synchronized void activityStopped() {
        startedActivities--;
    }
}
