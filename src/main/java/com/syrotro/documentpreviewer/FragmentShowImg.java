/*
 * Pager page that shows one image, from the url in its arguments, inside a PinchImageView. Glide
 * loads the image while a progress bar shows during the request. When the arguments hold a token,
 * it is sent as an Authorization header on the image request; otherwise the url is loaded as is.
 */
package com.syrotro.documentpreviewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.syrotro.travel.h5.R;

public class FragmentShowImg extends Fragment {

    ProgressBar progressBar;

    PinchImageView pinchImageView;

    /**
     * Supplies an empty Bundle. ShowFileActivity then replaces it with one holding "url" and
     * "token", which initImage reads.
     */
    public static FragmentShowImg newInstance() {
        Bundle args = new Bundle();

        FragmentShowImg fragment = new FragmentShowImg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_img, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be found before initImage runs, because the Glide target wraps pinchImageView
        // and its callbacks use progressBar.
        initView(view);
        initImage(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View root){
        pinchImageView = (PinchImageView) root.findViewById(R.id.pinchImageView);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
    }

    private void initImage(View root) {
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        pinchImageView = (PinchImageView) root.findViewById(R.id.pinchImageView);
        String token = getArguments().getString("token");
        String url = getArguments().getString("url");
        // TextUtils.isEmpty is true for null as well as "", so a missing token takes the plain-url
        // branch.
        if (!TextUtils.isEmpty(token)) {

            // Wrapping the url in a GlideUrl built with LazyHeaders is how the Authorization
            // header gets attached to Glide's network request.
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization", token)
                .build());
            // Glide.with(this) ties the request to this fragment's lifecycle, so the load stops
            // with the fragment.
            Glide.with(this).load(glideUrl).into(new GlideDrawableImageViewTarget(pinchImageView){
                @Override
                public void onStart() {
                    // Glide calls onStart when the load begins. The bar is hidden again only in
                    // onResourceReady, once the drawable is available.
                    progressBar.setVisibility(View.VISIBLE);
                    super.onStart();
                }

                @Override
                public void onResourceReady(GlideDrawable resource,
                    GlideAnimation<? super GlideDrawable> animation) {
                    progressBar.setVisibility(View.GONE);
                    super.onResourceReady(resource, animation);
                }
            });
        } else {
            Glide.with(this).load(url).into(new GlideDrawableImageViewTarget(pinchImageView){
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                    super.onStart();
                }

                @Override
                public void onResourceReady(GlideDrawable resource,
                    GlideAnimation<? super GlideDrawable> animation) {
                    progressBar.setVisibility(View.GONE);
                    super.onResourceReady(resource, animation);
                }
            });
        }
    }
}
