// Stand-in for the New Relic agent's TraceFieldInterface (not served by any registry): declares nothing, since the
// project's implementor implements none of its members.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
