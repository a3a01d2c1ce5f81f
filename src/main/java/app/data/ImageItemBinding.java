/*
 * Holds the views of an image list item: the root layout and its image. The binding API reaches
 * the layout through getRoot, which returns that stored root.
 */
package app.data;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView image;
    /**
     * The FrameLayout argument is accepted but no field keeps it.
     */
    public ImageItemBinding(ConstraintLayout root, ImageView image, FrameLayout flashOverlay) {
        this.root = root;
        this.image = image;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
