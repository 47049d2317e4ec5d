/*
 * Displays a page whose content is a single background image. The page travels in the fragment
 * arguments under "content" and is read back once the view exists. Binding runs the base class's
 * shared binding and then loads the image into the image view.
 */
package com.ixlera.sdk.injector.ui.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlera.sdk.R;
import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.injector.ui.BaseInjectorFragment;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageAsBackgroundPage;

/**
 * A fragment representing the content of {@link ImageAsBackgroundPage}.
 */
public class ImageAsBackgroundFragment extends BaseInjectorFragment {

    /**
     * Calls the base binding for the common page parts before loading the page image through
     * ViewUtils.
     */
    private void bindPage(View root, ImageAsBackgroundPage page) {
        super.bindPage(root, page);
        ImageView imageView = root.findViewById(R.id.image);
        ViewUtils.loadImage(imageView, page.getImage());
    }

    /**
     * Create new instance of {@link ImageAsBackgroundFragment}.
     *
     * @param page a source {@link ImageAsBackgroundPage} object
     * @return a new instance
     */
    public static ImageAsBackgroundFragment newInstance(ImageAsBackgroundPage page) {
        Bundle args = new Bundle();
        // onViewCreated reads the page back under this same key.
        args.putParcelable("content", page);
        ImageAsBackgroundFragment fragment = new ImageAsBackgroundFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.ixlera_fragment_image_as_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments or a stored page, the inflated layout is shown unbound.
        if (args != null) {
            ImageAsBackgroundPage page = args.getParcelable("content");
            if (page != null) {
                bindPage(view, page);
            }
        }
    }
}
