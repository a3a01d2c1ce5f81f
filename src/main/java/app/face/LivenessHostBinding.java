/*
 * View binding for the liveness host layout. The inflate overloads inflate the layout and then
 * call bind, which checks that the host container child exists before wrapping the root as a
 * FrameLayout. Only the root is stored, and the container is checked but then dropped.
 */
package app.face;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.mflivenesssdk.R;

public final class LivenessHostBinding implements ViewBinding {
	public final FrameLayout root;

	public LivenessHostBinding(FrameLayout root, FrameLayout hostContainer) {
		this.root = root;
	}

	@Override
	public FrameLayout getRoot() {
		return this.root;
	}

	public static LivenessHostBinding inflate(LayoutInflater inflater) {
		// Inflates with no parent and does not attach.
		return inflate(inflater, null, false);
	}

	public static LivenessHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflates with attachToParent false so that the layout params come from parent, then
		// attaches manually. If attachToParent is true and parent is null, addView throws
		// NullPointerException.
		View view = inflater.inflate(R.layout.vidv_liveness_activity_host, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	public static LivenessHostBinding bind(View view) {
		int containerId = R.id.vidv_liveness_host_container;
		// Searches only the direct children of view for the container ID.
		FrameLayout hostContainer = (FrameLayout) ViewBindings.findChildViewById(view, containerId);
		if (hostContainer == null) {
			String resourceName = view.getResources().getResourceName(containerId);
			// The message names the missing view by its resource name instead of its numeric ID.
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		} else {
			// Throws ClassCastException if the layout root is not a FrameLayout.
			return new LivenessHostBinding((FrameLayout) view, hostContainer);
		}
	}
}
