package com.talnelio.coboneapp.fragments;

import android.view.View;

/**
 * Told by a list row which view was clicked, at which adapter position, and whether it was a long
 * click.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
