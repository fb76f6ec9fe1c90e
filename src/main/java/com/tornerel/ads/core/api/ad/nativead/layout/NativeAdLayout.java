/*
 * Wraps an app-provided root layout and its optional asset views, so an adapter can fill them
 * without knowing the app's layout. The app sets the views through chained calls. Adapters then
 * write text, rating, icon, media and ad-choices content into them and read back the views the
 * interactive area makes clickable. Every setter skips an asset view that was never set, so the
 * app may leave any of them out.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tornerel.ads.core.api.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's layout for a native ad: a root layout holding the asset views that an adapter fills.
 * A missing asset view is skipped.
 */
public class NativeAdLayout {
    private final ViewGroup rootLayout;
    private TextView title;
    private TextView subTitle;
    private TextView body;
    private TextView callToAction;
    private TextView advertiser;
    private TextView price;
    private TextView store;
    private View ratingView;
    private ViewGroup iconLayout;
    private ViewGroup mediaViewLayout;
    private ViewGroup adChoicesLayout;
    /**
     * Defaults to every flag, so every asset view that is set takes clicks unless the app narrows
     * the area.
     */
    private InteractiveArea interactiveArea = new InteractiveArea(InteractiveArea.ALL);
    /**
     * Read through getMediaImageScaleType; it stays CENTER_CROP unless the app changes it.
     */
    private ImageView.ScaleType mediaImageScaleType = ImageView.ScaleType.CENTER_CROP;

    public NativeAdLayout(ViewGroup rootLayout) {
        this.rootLayout = rootLayout;
    }

    /**
     * Each builder method stores its view and returns this so calls can chain; a later call
     * replaces the earlier view.
     */
    public NativeAdLayout title(TextView title) {
        this.title = title;
        return this;
    }

    public NativeAdLayout subTitle(TextView subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public NativeAdLayout body(TextView body) {
        this.body = body;
        return this;
    }

    public NativeAdLayout callToAction(TextView callToAction) {
        this.callToAction = callToAction;
        return this;
    }

    public NativeAdLayout advertiser(TextView advertiser) {
        this.advertiser = advertiser;
        return this;
    }

    public NativeAdLayout price(TextView price) {
        this.price = price;
        return this;
    }

    public NativeAdLayout store(TextView store) {
        this.store = store;
        return this;
    }

    public NativeAdLayout ratingView(View ratingView) {
        this.ratingView = ratingView;
        return this;
    }

    public NativeAdLayout iconLayout(ViewGroup iconLayout) {
        this.iconLayout = iconLayout;
        return this;
    }

    public NativeAdLayout mediaViewLayout(ViewGroup mediaViewLayout) {
        this.mediaViewLayout = mediaViewLayout;
        return this;
    }

    public NativeAdLayout adChoicesLayout(ViewGroup adChoicesLayout) {
        this.adChoicesLayout = adChoicesLayout;
        return this;
    }

    public NativeAdLayout interactiveArea(InteractiveArea interactiveArea) {
        this.interactiveArea = interactiveArea;
        return this;
    }

    public NativeAdLayout mediaImageScaleType(ImageView.ScaleType scaleType) {
        this.mediaImageScaleType = scaleType;
        return this;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public InteractiveArea getInteractiveArea() {
        return interactiveArea;
    }

    public ImageView.ScaleType getMediaImageScaleType() {
        return mediaImageScaleType;
    }

    /**
     * Getters return the stored view, or null when the app never set it.
     */
    public View getTitle() {
        return title;
    }

    public View getBody() {
        return body;
    }

    public View getCallToAction() {
        return callToAction;
    }

    public View getAdvertiser() {
        return advertiser;
    }

    public View getPrice() {
        return price;
    }

    public View getStore() {
        return store;
    }

    public View getRatingView() {
        return ratingView;
    }

    public View getIconLayout() {
        return iconLayout;
    }

    public ViewGroup getMediaViewLayout() {
        return mediaViewLayout;
    }

    public boolean hasTitle() {
        return title != null;
    }

    public boolean hasBody() {
        return body != null;
    }

    public boolean hasCallToAction() {
        return callToAction != null;
    }

    public boolean hasIconLayout() {
        return iconLayout != null;
    }

    public boolean hasMediaViewLayout() {
        return mediaViewLayout != null;
    }

    /**
     * The id getters need their view to be set; a view without an id is given a generated one,
     * which it then keeps.
     */
    public int getTitleId() {
        return idOf(title);
    }

    public int getBodyId() {
        return idOf(body);
    }

    public int getCallToActionId() {
        return idOf(callToAction);
    }

    private static int idOf(View view) {
        // Setting the id on the view itself makes repeated calls return the same id.
        if (view.getId() == View.NO_ID) {
            view.setId(ViewUtil.generateViewIdCompat());
        }
        return view.getId();
    }

    /**
     * Shared null check that lets every text setter skip an absent view.
     */
    private static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTitle(String text) {
        setText(title, text);
    }

    public void setSubTitle(String text) {
        setText(subTitle, text);
    }

    public void setBody(String text) {
        setText(body, text);
    }

    public void setCallToAction(String text) {
        setText(callToAction, text);
    }

    public void setAdvertiser(String text) {
        setText(advertiser, text);
    }

    public void setPrice(String text) {
        setText(price, text);
    }

    public void setStore(String text) {
        setText(store, text);
    }

    public void setRating(double rating) {
        // The rating is applied by view type: a RatingBar gets it as a float and a TextView as
        // text, so 4.5 shows "4.5"; any other view is left unchanged.
        if (ratingView instanceof RatingBar) {
            ((RatingBar) ratingView).setRating((float) rating);
        } else if (ratingView instanceof TextView) {
            ((TextView) ratingView).setText(String.valueOf(rating));
        }
    }

    public void setIcon(Drawable drawable) {
        if (iconLayout != null) {
            // A new ImageView is made on each call, so after putInto clears the slot the icon
            // layout holds only the latest image.
            ImageView imageView = new ImageView(iconLayout.getContext());
            imageView.setImageDrawable(drawable);
            setIconView(imageView);
        }
    }

    /**
     * Shows the image at a local URI (content, file or resource); other URIs leave the icon empty.
     */
    public void setIcon(String uri) {
        // A null URI or an absent icon layout leaves the layout as it was.
        if (iconLayout != null && uri != null) {
            ImageView imageView = new ImageView(iconLayout.getContext());
            imageView.setImageURI(Uri.parse(uri));
            setIconView(imageView);
        }
    }

    public void setIconView(View view) {
        putInto(iconLayout, view);
    }

    public void setMediaView(View view) {
        putInto(mediaViewLayout, view);
    }

    public void setAdChoicesView(View view) {
        putInto(adChoicesLayout, view);
    }

    /**
     * Puts one view into a slot: nothing happens when either is null; otherwise the slot's
     * children are replaced by the view, sized to fill it.
     */
    private static void putInto(ViewGroup layout, View view) {
        if (layout != null && view != null) {
            // Clearing first keeps only the newest asset when an adapter fills the same layout
            // again.
            layout.removeAllViews();
            // Detaching the view from any old parent is needed because Android refuses to add a
            // view that already has a parent.
            ViewUtil.removeFromParent(view);
            layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * A new list of the asset views that the interactive area makes clickable.
     */
    public List<View> getInteractiveViewList() {
        // The order is fixed: title, body, call to action, icon, media, advertiser, price, store,
        // rating; subTitle and adChoicesLayout are never added. With flags CALL_TO_ACTION |
        // MEDIA_VIEW (20) and all views set, the list holds the call-to-action view and then the
        // media layout.
        List<View> views = new ArrayList<>();
        addIf(views, title, InteractiveArea.TITLE);
        addIf(views, body, InteractiveArea.BODY);
        addIf(views, callToAction, InteractiveArea.CALL_TO_ACTION);
        addIf(views, iconLayout, InteractiveArea.ICON_LAYOUT);
        addIf(views, mediaViewLayout, InteractiveArea.MEDIA_VIEW);
        addIf(views, advertiser, InteractiveArea.ADVERTISER);
        addIf(views, price, InteractiveArea.PRICE);
        addIf(views, store, InteractiveArea.STORE);
        // A RatingBar is tested against RATING_BAR; any other rating view, TextView or not, is
        // tested against RATING_TEXT_VIEW.
        addIf(views, ratingView, ratingView instanceof RatingBar ? InteractiveArea.RATING_BAR
                : InteractiveArea.RATING_TEXT_VIEW);
        return views;
    }

    /**
     * Adds a view only when it is set and its flag is in the interactive area.
     */
    private void addIf(List<View> views, View view, int flag) {
        if (view != null && interactiveArea.has(flag)) {
            views.add(view);
        }
    }
}
