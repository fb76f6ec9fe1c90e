/*
 * Fills the ad's media slot with either a full-size VideoView plus a bottom-end mute label or a
 * center-cropped ImageView, chosen by whether the ad has a non-empty video URL. Callers set the
 * ad, SDK, UI handler and optionally a shared card state, then call setUpView before autoplayVideo
 * or getClickableView, because both read the views it creates. The mute choice lives in the card
 * state, so another view given the same state object keeps it. The MediaPlayer captured on prepare
 * is where that choice becomes volume. Detaching stops playback and sets a flag callers can poll.
 */
package com.tornerel.ads.mediation.nativead.mediaview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an AppLovin native ad's media in the native layout's media slot: its video, with a mute
 * toggle that keeps the card state, or else its image. Once detached from its window it is spent,
 * and the adapter builds a new one.
 */
public class InlineCarouselCardMediaView extends FrameLayout {
    /**
     * Must be set before setUpView; its video URL picks the layout and is read again in
     * autoplayVideo.
     */
    private AppLovinNativeAd mAd;
    private AppLovinSdk mSdk;
    /**
     * autoplayVideo posts to this handler, so it must be set before that call.
     */
    private Handler mUiHandler;
    /**
     * Starts UNSPECIFIED, which the toggle and volume treat like unmuted: the label reads "Mute",
     * the volume is 1, and the first tap mutes.
     */
    private InlineCarouselCardState mCardState = new InlineCarouselCardState();
    private boolean mDetached;
    private View mMediaView;
    private VideoView mVideoView;
    private TextView mMuteToggle;
    /**
     * Null until the video is prepared; until then applyVolume does nothing, and the prepare
     * callback applies whatever the state holds by then.
     */
    private MediaPlayer mPlayer;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        mAd = ad;
    }

    public void setSdk(AppLovinSdk sdk) {
        mSdk = sdk;
    }

    public void setUiHandler(Handler uiHandler) {
        mUiHandler = uiHandler;
    }

    public void setCardState(InlineCarouselCardState cardState) {
        mCardState = cardState;
    }

    public InlineCarouselCardState getCardState() {
        return mCardState;
    }

    /**
     * Builds the child views for the ad: the video with its mute toggle, or the image.
     */
    public void setUpView() {
        // Clears old children so a repeated call replaces the views rather than stacking them.
        removeAllViews();
        Context context = getContext();
        // TextUtils.isEmpty is true for null as well as "", so an ad with no video URL takes the
        // image branch.
        if (!TextUtils.isEmpty(mAd.getVideoUrl())) {
            mVideoView = new VideoView(context);
            mMediaView = mVideoView;
            addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mMuteToggle = new TextView(context);
            mMuteToggle.setTextColor(Color.WHITE);
            mMuteToggle.setBackgroundColor(Color.argb(160, 0, 0, 0));
            mMuteToggle.setPadding(12, 6, 12, 6);
            mMuteToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the state: MUTED becomes unmuted, while UNMUTED and UNSPECIFIED both
                    // become muted.
                    setMuted(mCardState.getMuteState() != InlineCarouselCardState.MuteState.MUTED);
                }
            });
            addView(mMuteToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END));
            // Sets the first label from the state, so a reused state that is already MUTED shows
            // "Unmute" at once.
            showMuteState();
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageURI(Uri.parse(mAd.getImageUrl()));
            mMediaView = imageView;
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void setMuted(boolean muted) {
        mCardState.setMuteState(muted ? InlineCarouselCardState.MuteState.MUTED
                : InlineCarouselCardState.MuteState.UNMUTED);
        // If the player is not prepared yet only the state changes here; onPrepared later applies
        // it.
        applyVolume();
        showMuteState();
    }

    private void showMuteState() {
        // The label names the action a tap performs, not the current state.
        mMuteToggle.setText(mCardState.getMuteState() == InlineCarouselCardState.MuteState.MUTED
                ? "Unmute" : "Mute");
    }

    private void applyVolume() {
        if (mPlayer != null) {
            // Both channels get the same level: 0 when MUTED, 1 for UNMUTED or UNSPECIFIED.
            float volume = mCardState.getMuteState() == InlineCarouselCardState.MuteState.MUTED ? 0f : 1f;
            mPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Starts the ad's video, muted or not per the card state.
     */
    public void autoplayVideo() {
        // Image ads, or a call before setUpView, have no video view, so nothing plays.
        if (mVideoView == null) {
            return;
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is attached before setVideoURI so the prepare callback for this URI
                // is not missed.
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Kept so later toggles can change the volume of the running video.
                        mPlayer = player;
                        applyVolume();
                    }
                });
                mVideoView.setVideoURI(Uri.parse(mAd.getVideoUrl()));
                mVideoView.start();
            }
        });
    }

    public boolean isDetached() {
        return mDetached;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Never cleared in this class, so once detached the view stays marked spent.
        mDetached = true;
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * The inner views that open the ad's click target: the media itself, not the mute toggle.
     */
    public List<View> getClickableView() {
        List<View> views = new ArrayList<>();
        // Before setUpView there is no media view, so an empty list is returned.
        if (mMediaView != null) {
            views.add(mMediaView);
        }
        return views;
    }
}
