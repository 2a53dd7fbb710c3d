/*
 * Builds a scrolling vertical list in code, with no layout file: a title line from the
 * "imageItemTitle" extra, then one full-width image view for each item of the "imageGalleryList"
 * extra, each loaded by Picasso from the item's name.
 */
package com.valmeto.echeckform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valmeto.echeckform.mfmc.R;

import app.model.SignatureItem;

import java.util.ArrayList;

/**
 * Shows the images attached to one choice of a form item (extra "imageGalleryList": the
 * SignatureItem list whose names are the image URLs) under the choice's text ("imageItemTitle").
 */
public class ImageGallery extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        CharSequence title = getIntent().getCharSequenceExtra("imageItemTitle");
        titleView.setText(title != null ? title : "");
        list.addView(titleView);

        // The cast is unchecked; a missing extra gives null, and the screen then shows only the
        // title.
        ArrayList<SignatureItem> images = (ArrayList<SignatureItem>) getIntent().getSerializableExtra("imageGalleryList");
        if (images != null) {
            for (SignatureItem item : images) {
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                list.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // An item with a null or empty name still gets an empty image view, but no load is
                // requested for it.
                if (item.name != null && item.name.length() > 0) {
                    // The default image shows while loading and the error image if the load fails;
                    // the bounds set above let the view's height follow the loaded image's aspect
                    // ratio.
                    Picasso.get().load(item.name).placeholder(R.drawable.img_default).error(R.drawable.img_error).into(imageView);
                }
            }
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
