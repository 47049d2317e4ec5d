/*
 * Displays a page with a colored background, a header and a description. newInstance stores the
 * page in the arguments under "content", and onCreateView inflates the layout. onViewCreated reads
 * the page back and binds it: the base class fills the shared parts, then this class sets the two
 * texts.
 */
package com.ixlera.sdk.injector.ui.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlera.sdk.R;
import com.ixlera.sdk.injector.ui.BaseInjectorFragment;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ColorAsBackgroundPage;

/**
 * A fragment representing the content of {@link ColorAsBackgroundPage}.
 */
public class ColorAsBackgroundFragment extends BaseInjectorFragment {

    /**
     * This overload takes the concrete page type. It runs the base binding first and then fills
     * the header and description views through applyText.
     */
    private void bindPage(View root, ColorAsBackgroundPage page) {
        super.bindPage(root, page);
        TextView headerTextView = root.findViewById(R.id.header);
        applyText(headerTextView, page.getHeader());
        TextView descriptionTextView = root.findViewById(R.id.description);
        applyText(descriptionTextView, page.getDescription());
    }

    /**
     * Create new instance of {@link ColorAsBackgroundFragment}.
     *
     * @param page a source {@link ColorAsBackgroundPage} object
     * @return a new instance
     */
    public static ColorAsBackgroundFragment newInstance(ColorAsBackgroundPage page) {
        Bundle args = new Bundle();
        // The key must match the one read back in onViewCreated.
        args.putParcelable("content", page);
        ColorAsBackgroundFragment fragment = new ColorAsBackgroundFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.ixlera_fragment_color_as_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Arguments or the page can be absent when the fragment was not built through newInstance;
        // the views then stay unbound.
        if (args != null) {
            ColorAsBackgroundPage page = args.getParcelable("content");
            if (page != null) {
                bindPage(view, page);
            }
        }
    }
}
