/*
 * View binding for an eKYC screen that keeps only the constraint-layout root and the confirm
 * button. getRoot returns that root.
 */
package app.ekyc.session;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class EkycBinding implements ViewBinding {

	public final ConstraintLayout root;
	public final AppCompatButton confirmButton;

	@Override
	public View getRoot() {
		return root;
	}

	// Only the root and the confirm button are kept.
	public EkycBinding(ConstraintLayout root, AppCompatButton confirmButton, Guideline guideline, ImageView image, TextView text) {
		this.root = root;
		this.confirmButton = confirmButton;
	}
}
