// Stand-in for the New Relic agent's Trace (not served by any registry): the type of a trace field; nothing of it is
// called.
package com.newrelic.agent.android.tracing;

public class Trace {
}
