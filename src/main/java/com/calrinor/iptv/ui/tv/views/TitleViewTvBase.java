/*
 * A title bar for leanback screens with a badge, title, subtitle, time, chapter and up to three
 * search orbs. titleViewAdapter forwards leanback's title calls to this view's own setters. The
 * orb container is shown from two pieces of state, whether an orb click listener is set and
 * whether the SEARCH_VIEW_VISIBLE flag is on; both setters recompute this and fade the container.
 * A shared key listener moves focus between neighbouring orbs and reports up-presses to the
 * Callback.
 */
package com.calrinor.iptv.ui.tv.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.TitleViewAdapter;

import com.iptvsharp.app.R;

import app.common.TvThemeColors;

import app.presenters.RowPresenterBase;

import app.util2.ViewUtils;
import app.util2.TextFader;

import app.display.DrawableLoader;

public class TitleViewTvBase extends FrameLayout implements TitleViewAdapter.Provider
{

    /**
     * setSearchAffordanceColors is ignored, so orb colours change only through setOrbColor.
     * setAnimationEnabled is routed to setSearchFocus.
     */
    public final TitleViewAdapter titleViewAdapter = new RowPresenterBase()
    {

        @Override
        public void setBadgeDrawable(Drawable drawable)
        {
            TitleViewTvBase.this.setBadgeDrawable(drawable);
        }

        @Override
        public void setTitle(CharSequence titleText)
        {
            TitleViewTvBase.this.setTitle(titleText);
        }

        @Override
        public void setSearchAffordanceColors(SearchOrbView.Colors colors)
        {

        }

        @Override
        public SearchOrbView.Colors getSearchAffordanceColors()
        {
            return TitleViewTvBase.this.getSearchAffordanceColors();
        }

        @Override
        public void setOnSearchClickedListener(View.OnClickListener listener)
        {
            TitleViewTvBase.this.setOnOrbClickedListener(listener);
        }

        @Override
        public void setAnimationEnabled(boolean enable)
        {
            TitleViewTvBase.this.setSearchFocus(enable);
        }

        @Override
        public View getSearchAffordanceView()
        {
            return TitleViewTvBase.this.getSearchAffordanceView();
        }

        @Override
        public void updateComponentsVisibility(int flags)
        {
            TitleViewTvBase.this.setVisibilityFlags(flags);
        }
    };


    /**
     * Set by setOnOrbClickedListener. The orbs stay hidden until a non-null listener is set,
     * whatever the flags are.
     */
    public boolean hasOrbClickListener = false;

    /**
     * Both flags are on by default, so setting a click listener alone is enough to show the orbs.
     */
    public int visibilityFlags = TitleViewAdapter.SEARCH_VIEW_VISIBLE
            | TitleViewAdapter.BRANDING_VIEW_VISIBLE;

    public ImageView badgeView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;
    public TextView chapterView;

    public View orbContainer;
    public SearchOrbView orb1;
    public SearchOrbView orb2;
    public SearchOrbView orb3;

    public interface Callback
    {
        void onUpFromOrb();
    }

    public Callback callback;

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    public TitleViewTvBase(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.browseTitleViewStyle);
    }

    public TitleViewTvBase(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as root, so the layout's views are attached to this FrameLayout
        // and the findViewById calls below search inside it.
        View root = inflater.inflate(R.layout.tv_titleview_base, this);

        badgeView = root.findViewById(R.id.title_badge);
        titleView = root.findViewById(R.id.title_text);
        subtitleView = root.findViewById(R.id.subtitle_text);

        timeView = root.findViewById(R.id.time);
        chapterView = root.findViewById(R.id.chapter);

        orbContainer = root.findViewById(R.id.container_orb);
        orb1 = root.findViewById(R.id.orb1);
        orb2 = root.findViewById(R.id.orb2);
        orb3 = root.findViewById(R.id.orb3);

        // All three orbs share one listener, which works out direction from each orb's index in
        // its parent.
        orb1.setOnKeyListener(orbKeyListener);
        orb2.setOnKeyListener(orbKeyListener);
        orb3.setOnKeyListener(orbKeyListener);

        setOrbColor(TvThemeColors.getInstance(context).getOrbColor());

        // Turning off clipping lets children draw past this view's padding and bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }

    /**
     * The first two icons are always set. A null third icon sets orb3 to GONE, which removes it
     * from layout, instead of leaving an empty slot.
     */
    public void setOrbIcons(Integer i1, Integer i2, Integer i3)
    {
        Context context = getContext();
        orb1.setOrbIcon(DrawableLoader.Images.getDrawable(context, i1));
        orb2.setOrbIcon(DrawableLoader.Images.getDrawable(context, i2));
        if (i3 != null)
        {
            orb3.setOrbIcon(DrawableLoader.Images.getDrawable(context, i3));
            orb3.setVisibility(View.VISIBLE);
        }
        else
        {
            orb3.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with a listener set and flags SEARCH_VIEW_VISIBLE|BRANDING_VIEW_VISIBLE, alpha goes
     * to 1 and VISIBLE is applied at the end. With only BRANDING_VIEW_VISIBLE, alpha goes to 0 and
     * the container becomes INVISIBLE after 200 ms.
     */
    private void updateOrbVisibility()
    {
        boolean enableOrbView = hasOrbClickListener && (visibilityFlags & TitleViewAdapter.SEARCH_VIEW_VISIBLE) == TitleViewAdapter.SEARCH_VIEW_VISIBLE;
        final int visibility = enableOrbView ? View.VISIBLE : View.INVISIBLE;
        // The new visibility is applied only in onAnimationEnd; a cancelled animation leaves the
        // previous visibility in place.
        orbContainer.animate().alpha(enableOrbView ? 1f : 0f).setDuration(200)
                .setListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        orbContainer.setVisibility(visibility);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                }).start();
    }

    public void setSearchFocus(boolean hasFocus)
    {
        // Only orb1 gets the colour animation, and only while animation is enabled and orb1 itself
        // has focus.
        orb1.enableOrbColorAnimation(hasFocus && orb1.hasFocus());
    }

    public boolean hasAnyOrbFocus()
    {
        return orb1.hasFocus() || orb2.hasFocus() || orb3.hasFocus();
    }

    public void setThirdOrbVisible(boolean visible)
    {
        orb3.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Moves focus between neighbouring orbs; up is reported to the callback.
    public View.OnKeyListener orbKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                // Direction comes from the view's position among its siblings. For example, an orb
                // at index 0 of 3 moves focus to index 1 on right; at index 2, right falls through
                // to return false.
                ViewGroup container = (ViewGroup) v.getParent();
                int orbIndex = container.indexOfChild(v);
                int childCount = container.getChildCount();

                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    {
                        if (orbIndex < childCount - 1)
                        {
                            container.getChildAt(orbIndex + 1).requestFocus();
                            return true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    {
                        if (orbIndex > 0)
                        {
                            container.getChildAt(orbIndex - 1).requestFocus();
                            return true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    {
                        if (callback != null)
                        {
                            // Up still returns false after notifying the callback, so the
                            // framework's own focus search also runs.
                            callback.onUpFromOrb();
                        }
                    }
                    break;
                }
            }

            // Keys that are not handled, and all key-up events, return false and are passed on to
            // default handling.
            return false;
        }
    };

    public void setVisibilityFlags(int flags)
    {
        visibilityFlags = flags;
        updateOrbVisibility();
    }


    public Drawable getBadgeDrawable()
    {
        return badgeView.getDrawable();
    }

    public String getChapter()
    {
        return chapterView.getText().toString();
    }

    public SearchOrbView.Colors getSearchAffordanceColors()
    {
        return orb1.getOrbColors();
    }

    public View getSearchAffordanceView()
    {
        return orb1;
    }

    public String getSubtitle()
    {
        return subtitleView.getText().toString();
    }

    public CharSequence getTitle()
    {
        return titleView.getText();
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter()
    {
        return titleViewAdapter;
    }

    public void setBadgeDrawable(Drawable drawable)
    {
        badgeView.setImageDrawable(drawable);
        // Every call makes the badge visible; nothing in this class hides it again.
        badgeView.setVisibility(View.VISIBLE);
    }


    public void setChapter(String text)
    {
        ViewUtils.setText(chapterView, text);
    }

    public void setOnOrbClickedListener(View.OnClickListener listener)
    {
        // A null listener clears the listener on all three orbs and fades the orb container out.
        hasOrbClickListener = listener != null;

        orb1.setOnOrbClickedListener(listener);
        orb2.setOnOrbClickedListener(listener);
        orb3.setOnOrbClickedListener(listener);

        updateOrbVisibility();
    }

    public void setOrbColor(int color)
    {
        orb1.setOrbColor(color);
        orb2.setOrbColor(color);
        orb3.setOrbColor(color);
    }

    public void setSubtitle(CharSequence text)
    {
        // For non-empty text, the time view is hidden and the subtitle fades to the new text.
        // Empty or null text hides the time view and clears the subtitle text; the subtitle keeps
        // its visibility.
        if (!TextUtils.isEmpty(text))
        {
            timeView.setVisibility(GONE);
            subtitleView.setVisibility(VISIBLE);
            TextFader.animateTextChange(subtitleView, text.toString());
        }
        else
        {
            timeView.setVisibility(GONE);
            subtitleView.setText("");
        }
    }

    public void setTitle(CharSequence title)
    {
        // The title view is made visible on every call, including for empty text.
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }


}
