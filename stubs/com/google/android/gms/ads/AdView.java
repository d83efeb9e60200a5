/*
 * A plain View that draws its own bar, while the service's AdView is a ViewGroup that holds the
 * served ad's content.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ads service's banner view (see MobileAds). Once its ad has loaded it shows a
 * plain solid bar marked as a test ad, its size in dp (full width at 50 dp when none is set).
 */
public class AdView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdListener adListener;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Names no real account here: taken and ignored. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad("banner", () -> {
            loaded = true;
            invalidate();
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    /**
     * Pause, resume and destroy only log here, while the service's view pauses, resumes and
     * releases its ad.
     */
    public void pause() {
        Log.i(MobileAds.TAG, "banner paused");
    }

    public void resume() {
        Log.i(MobileAds.TAG, "banner resumed");
    }

    public void destroy() {
        Log.i(MobileAds.TAG, "banner destroyed");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.getWidth() * density);
        int height = (int) ((adSize == null ? 50 : adSize.getHeight()) * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        canvas.drawColor(Color.rgb(0, 105, 92));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() * 0.4f);
        canvas.drawText("Test Ad", getWidth() / 2f, getHeight() * 0.65f, paint);
    }
}
