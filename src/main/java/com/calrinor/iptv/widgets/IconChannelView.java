/*
 * Shows a channel tile as a loaded image or, when none is available, as text built from the
 * channel name. loadChannel resets state, splits the name into uppercase lines so text can show at
 * once, and starts an asynchronous ImageCache load. On success the load stores the bitmap and
 * redraws; on failure it rebuilds the text lines. onDraw prefers the bitmap, fitted over an
 * optional rounded backdrop, and otherwise picks a one-, two- or three-line text layout by the
 * number of lines. Every text layout starts with drawBackground and sizes its text from the view's
 * width and height.
 */
package com.calrinor.iptv.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.iptvsharp.app.R;

import java.util.ArrayList;


import app.display.IconBackground;

import app.util2.ImageCache;


public class IconChannelView extends View {
    public IconBackground modeBackground;
    public int textColor;
    public int itemTextColor;
    public int backgroundColor;
    /**
     * Corner radius in pixels, shared by the text background and the icon backdrop; it defaults to
     * 5px when the attribute is absent.
     */
    public int roundRadius;
    public ColorFilter colorFilter;
    /**
     * Read from XML with a default of 0, and used only when setIconTintEnabled(true) builds the
     * tint filter.
     */
    public int iconColorTint;

    public Typeface titleTypeface;
    public Typeface itemTypeface;

    public String initial;
    /**
     * Uppercase fragments of the channel name; their count selects the text layout in onDraw.
     */
    public ArrayList textLines;
    public Bitmap bitmap;
    public Size imageSize;
    public String imageUrl;
    public String name;
    public Integer resourceId;
    /**
     * Token given to ImageCache when a URL load starts; clearImage cancels the load with it and
     * then drops it.
     */
    public Object loadingRequest;

    public IconChannelView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init(context, attributeSet);
    }

    /**
     * The image is first made gray, then each channel becomes L*(1-c/255)+c for gray level L and
     * tint component c. So black takes the tint and white stays white: with c=200, L=0 gives 200
     * and L=255 gives 255.
     */
    public static ColorFilter createTintFilter(int color) {
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);
        float[] tintMatrix = {
                1, -(r / 255), 0, 0, r,
                1, -(g / 255), 0, 0, g,
                1, -(b / 255), 0, 0, b,
                0, 0, 0, 1, 0
        };

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        colorMatrix.postConcat(new ColorMatrix(tintMatrix));

        return new ColorMatrixColorFilter(colorMatrix);
    }

    private int getRound(){
        return roundRadius;
    }

    /**
     * Returns a new ARGB bitmap that the caller owns, or null when there is no usable bitmap or
     * any step throws.
     */
    public Bitmap renderIcon(int renderWidth, int renderHeight) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        try {
            Bitmap renderBitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(renderBitmap);
            Paint bitmapPaint = new Paint();

            if (modeBackground != null && modeBackground != IconBackground.transparent) {
                int round = getRound();
                RectF bounds = new RectF(new Rect(0, 0, renderWidth, renderHeight));
                bitmapPaint.setColor(modeBackground.getTint());
                bitmapPaint.setAlpha(modeBackground.getAlpha());
                canvas.drawRoundRect(bounds, round, round, bitmapPaint);
                // The same paint is reused for the image, so it is made opaque again or the image
                // would be faded by the backdrop alpha.
                bitmapPaint.setAlpha(0xff);
            }

            float widthRatio = renderWidth / (float) bitmap.getWidth();
            float heightRatio = renderHeight / (float) bitmap.getHeight();
            // Taking the smaller ratio keeps the aspect ratio and fits the whole image inside. For
            // example, 100x50 into 80x80 gives ratios 0.8 and 1.6, scale 0.8, a 80x40 image, and
            // offsets 0 and 20, so the image is centered vertically.
            float scaleRatio = Math.min(widthRatio, heightRatio);

            int scaledWidth = (int) (bitmap.getWidth() * scaleRatio);
            int scaledHeight = (int) (bitmap.getHeight() * scaleRatio);
            int widthDiff = Math.abs(scaledWidth - renderWidth) /2;
            int heightDiff = Math.abs(scaledHeight - renderHeight) /2;

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                    scaledWidth, scaledHeight,
                    true
            );

            if (colorFilter != null) {
                bitmapPaint.setColorFilter(colorFilter);
            }

            canvas.drawBitmap(scaledBitmap, widthDiff, heightDiff, bitmapPaint);
            return renderBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Padding is a tenth of the width and textSize a quarter of the height. For a 100x100 view
     * that gives padding 10 and textSize 25; the initial is then drawn centered at size 55 on
     * baseline 55, and the first line on baseline 90.
     */
    public final void drawSingleLine(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int padding = computePadding(width);
        int textSize = computeTextSize(height);
        int textPadding = 2 * padding;

        drawBackground(canvas);
        if (!TextUtils.isEmpty(initial)) {
            int letterWidth = width / 2;
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(textColor);
            textPaint.setTypeface(titleTypeface);
            textPaint.setTextSize(height - textSize - textPadding);
            // The diagonal gradient fades the initial from textColor into backgroundColor toward
            // the lower right.
            textPaint.setShader(
                    new LinearGradient(
                            padding + textSize,
                            padding + textSize,
                            width - padding - textSize,
                            width - padding - textSize,
                            textColor,
                            backgroundColor,
                            Shader.TileMode.CLAMP
                    )
            );
            canvas.drawText(initial, letterWidth,  height - textSize - textPadding, textPaint);
        }

        if (textLines.size() > 0) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setColor(itemTextColor);
            textPaint.setTypeface(itemTypeface);
            // The fade starts a quarter of the way across, so the right end of a long line blends
            // into the background.
            textPaint.setShader(
                    new LinearGradient(
                            width / 4,
                            height - padding,
                            width,
                            height - padding,
                            itemTextColor,
                            backgroundColor,
                            Shader.TileMode.CLAMP
                    )
            );

            // Lines longer than six characters start at the left padding; shorter ones are
            // centered.
            if(((String)textLines.get(0)).length() > 6) {
                canvas.drawText((String) textLines.get(0), padding, height - padding, textPaint);
            }else{
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText((String) textLines.get(0), width /2, height - padding, textPaint);
            }
        }
    }

    /**
     * Same sizing as drawSingleLine, but the second line runs vertically up the right side, so the
     * initial moves left to make room.
     */
    public final void drawTwoLines(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int padding = computePadding(width);
        int textSize = computeTextSize(height);
        int textPadding = 2 * padding;

        drawBackground(canvas);
        if (!TextUtils.isEmpty(initial)) {
            // Shifting by half a textSize, e.g. (100-25)/2=37 for a 100x100 view, keeps the
            // initial clear of the vertical line.
            int letterWidth = (width - textSize)/2;
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(textColor);
            textPaint.setTypeface(titleTypeface);
            textPaint.setTextSize(height - textSize - textPadding);
            textPaint.setShader(
                new LinearGradient(
                    textSize + padding,
                        padding + textSize,
                        width - textSize - padding,
                    width - textSize - padding,
                    textColor,
                    backgroundColor,
                    Shader.TileMode.CLAMP
                )
          );
          canvas.drawText(initial, letterWidth,  height - textSize - textPadding, textPaint);
        }

        if (textLines.size() > 0) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setColor(itemTextColor);
            textPaint.setTypeface(itemTypeface);
            textPaint.setShader(
                    new LinearGradient(
                            width / 4,
                            height - padding,
                            width,
                            height - padding,
                            itemTextColor,
                            backgroundColor,
                            Shader.TileMode.CLAMP
                    )
            );
            canvas.drawText((String) textLines.get(0), padding, height - padding, textPaint);
        }

        if (textLines.size() > 1) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // save and restore keep the rotation from affecting anything drawn after this line.
            canvas.save();
            textPaint.setTextSize(textSize);
            textPaint.setColor(itemTextColor);
            textPaint.setTypeface(itemTypeface);
            // The second line is drawn vertically along the right edge
            canvas.rotate(-90, width - textSize, textPadding);
            textPaint.setShader(
                    new LinearGradient(
                            textSize,
                            0,
                            width,
                            0,
                            itemTextColor,
                            backgroundColor,
                            Shader.TileMode.CLAMP
                    )
            );
            // These coordinates are in the rotated frame.
            canvas.drawText((String) textLines.get(1), textSize, padding + textSize, textPaint);
            canvas.restore();
        }
    }

    /**
     * Also the default layout in onDraw, so it runs for zero lines, which draws only the
     * background, and for more than three lines, where only the first three appear.
     */
    public final void drawThreeLines(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int padding = computePadding(width);
        int textSize = computeTextSize(height);

        drawBackground(canvas);
        // One paint and one horizontal gradient serve all three lines.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setShader(
                new LinearGradient(
                        padding * 2,
                        0,
                        width,
                        0,
                        itemTextColor,
                        backgroundColor,
                        Shader.TileMode.CLAMP
                )
        );
        if(textLines.size() > 0) {
            textPaint.setTextSize(textSize);
            textPaint.setColor(itemTextColor);
            textPaint.setTypeface(itemTypeface);
            canvas.drawText((String)textLines.get(0), padding, padding + textSize, textPaint);
        }
        if(textLines.size() > 1) {
            textPaint.setTextSize(textSize);
            textPaint.setColor(itemTextColor);
            textPaint.setTypeface(itemTypeface);
            // Baselines step by textSize, e.g. 35, 60 and 85 for a 100x100 view, and the middle
            // line is indented by an extra half padding.
            canvas.drawText((String)textLines.get(1), padding * 1.5f, padding + textSize * 2, textPaint);
        }
        if(textLines.size() > 2) {
            textPaint.setTextSize(textSize);
            textPaint.setColor(itemTextColor);
            textPaint.setTypeface(itemTypeface);
            canvas.drawText((String)textLines.get(2), padding,  padding + textSize * 3, textPaint);
        }
    }

    public final void drawBackground(Canvas canvas){
        int width = getWidth();
        int height = getHeight();
        int roundRadius = getRound();

        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        // The rounded rectangle is inset by the view's own padding.
        RectF rect = new RectF(
                getPaddingLeft(),
                getPaddingTop(),
                width - getPaddingRight(),
                height - getPaddingBottom()
        );
        canvas.drawRoundRect(rect, roundRadius, roundRadius, backgroundPaint);
    }

    public final int computeTextSize(int height){
        return height / 4;
    }

    public void setIconTintEnabled(boolean enabled) {
        // The filter captures iconColorTint at call time, and renderIcon applies it to the image
        // only, not to the backdrop.
        colorFilter = enabled ? createTintFilter(iconColorTint) : null;
    }

    public final int computePadding(int width) {
        return width / 10;
    }

    public final void init(Context context, AttributeSet attributeSet) {
        Resources resources = context.getResources();
        int imageSize = resources.getDimensionPixelSize(R.dimen.touch_iconchannel_size);
        this.imageSize = new Size(imageSize, imageSize);

        // Attributes are read by index within the IconChannelView styleable.
        TypedArray styled = context.obtainStyledAttributes(attributeSet, R.styleable.IconChannelView);
        try {
            backgroundColor = styled.getColor(1, Color.DKGRAY);
            textColor = styled.getColor(3, Color.WHITE);
            itemTextColor = styled.getColor(4, Color.WHITE);
            iconColorTint = styled.getColor(2, 0);
            roundRadius = styled.getDimensionPixelSize(5, 5);
        } finally {
            styled.recycle();
        }
        // A transparent mode makes renderIcon skip the rounded backdrop.
        modeBackground = IconBackground.transparent;
        colorFilter = null;

        titleTypeface = ResourcesCompat.getFont(getContext(), R.font.roboto_bold);
        itemTypeface = ResourcesCompat.getFont(getContext(), R.font.robotocondensed_regular);
    }

    // Words are appended to the previous line while it stays short, otherwise they start a new line
    public final void splitNameIntoLines(String name) {
         if(!TextUtils.isEmpty(name)){
            // The initial is the name's first character, uppercased.
            initial = name.substring(0, 1).toUpperCase();
             String[] nameSplitted = name.toUpperCase().split(" ");
            if(nameSplitted != null) {
                for (String token : nameSplitted) {
                    int index = textLines.size() - 1;
                    String textLine = textLines.size() == 0 ? "" : (String)textLines.get(index);
                    if (index < 0 || textLine.length() > 3 && token.length() + textLine.length() > 6){
                        textLines.add(token);
                    } else {
                        textLines.set(index, ((String)textLines.get(index)).concat(" ").concat(token));
                    }
                }
            }
        }
    }

    /**
     * Drops the bitmap and asks ImageCache to cancel any load started for this view.
     */
    public void clearImage() {
        bitmap = null;
        if (loadingRequest != null) {
            ImageCache.getInstance().cancel(loadingRequest);
        }
        loadingRequest = null;
    }

    /**
     * The order matters: text state is reset and the old load cancelled before the name is split.
     * The text lines therefore exist before any image arrives, and onDraw shows them until a
     * bitmap is set.
     */
    public void loadChannel(String name, String url) {
        imageUrl = url;
        this.name = name;
        initial = null;
        textLines = new ArrayList();

        clearImage();
        resourceId = null;
        splitNameIntoLines(name);

        if (!TextUtils.isEmpty(imageUrl)) {
            // The request object only identifies this load for cancel.
            loadingRequest = new Object();
            ImageCache.getInstance().load(imageUrl, loadingRequest, new ImageCache.LoadingListener() {

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    setBitmap(IconChannelView.this, bitmap);
                    invalidate();
                }

                @Override
                public void onLoadingFailed(String url, View view) {
                    // The list is replaced because splitNameIntoLines appends to whatever lines
                    // already exist.
                    textLines = new ArrayList();
                    setChannelName(IconChannelView.this, name);
                }

                @Override
                public void onLoadingStarted(String url, View view) {
                    invalidate();
                }
            });
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // The icon is rendered at canvas size on every draw. If rendering fails, drawing falls
            // through to the text layouts.
            Bitmap iconBitmap = renderIcon(canvas.getWidth(), canvas.getHeight());
            if (iconBitmap != null) {
                Paint paint = new Paint();
                canvas.drawBitmap(iconBitmap, 0.0f, 0.0f, paint);
                // A fresh bitmap is made on each draw, so it is recycled right after use.
                iconBitmap.recycle();
                return;
            }
        }
        if(textLines != null) {
            switch(textLines.size()) {
                case 1:
                    drawSingleLine(canvas);
                    return;
                case 2:
                    drawTwoLines(canvas);
                    return;
                default:
                    drawThreeLines(canvas);
                    return;
            }
        }
    }

    /**
     * Static helpers let the anonymous load listener reach this view's state.
     */
    public static void setChannelName(IconChannelView view, String name) {
        view.splitNameIntoLines(name);
    }

    public int getIconColorTint() {
        return iconColorTint;
    }

    public static Bitmap setBitmap(IconChannelView view, Bitmap bitmap) {
        view.bitmap = bitmap;
        return bitmap;
    }

    public void setModeIconBackground(IconBackground modeBackground) {
        this.modeBackground = modeBackground;
    }

    /**
     * Decodes the drawable synchronously and clears the URL and name; the existing text lines are
     * left as they are.
     */
    public void setResource(int aResId) {
        resourceId = aResId;
        clearImage();
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), resourceId);
        imageUrl = null;
        name = null;
    }
}
