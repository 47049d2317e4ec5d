/*
 * Displays a page with an image and a header and description below it. The page is placed in the
 * fragment arguments by newInstance and read back in onViewCreated. The view is bound there
 * through the base class's shared binding plus the image and the two texts.
 */
package com.ixlera.sdk.injector.ui.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlera.sdk.R;
import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.injector.ui.BaseInjectorFragment;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextBelowPage;

/**
 * A fragment representing the content of {@link ImageTextBelowPage}.
 */
public class ImageTextBelowFragment extends BaseInjectorFragment {

    /**
     * Runs the base binding first, then loads the image and applies the header and description
     * texts through applyText.
     */
    private void bindPage(View root, ImageTextBelowPage page) {
        super.bindPage(root, page);
        ImageView imageView = root.findViewById(R.id.image);
        ViewUtils.loadImage(imageView, page.getImage());
        TextView headerTextView = root.findViewById(R.id.header);
        applyText(headerTextView, page.getHeader());
        TextView descriptionTextView = root.findViewById(R.id.description);
        applyText(descriptionTextView, page.getDescription());
    }

    /**
     * Create new instance of {@link ImageTextBelowFragment}.
     *
     * @param page a source {@link ImageTextBelowPage} object
     * @return a new instance
     */
    public static ImageTextBelowFragment newInstance(ImageTextBelowPage page) {
        Bundle args = new Bundle();
        // This key must equal the one onViewCreated uses to read the page back.
        args.putParcelable("content", page);
        ImageTextBelowFragment fragment = new ImageTextBelowFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment manager.
        return inflater.inflate(R.layout.ixlera_fragment_image_text_below, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // When arguments or the page are missing, the layout is shown without content.
        if (args != null) {
            ImageTextBelowPage page = args.getParcelable("content");
            if (page != null) {
                bindPage(view, page);
            }
        }
    }
}
