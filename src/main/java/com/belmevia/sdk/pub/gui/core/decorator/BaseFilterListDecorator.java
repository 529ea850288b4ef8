/*
 * Decorates a filter list controller's view holder to show whether a filter is in effect. It sets
 * an icon to the left of the current-filter text, shows a clear button only while a filter is
 * active, and puts the filter description in that text. decorate skips controllers without a view
 * holder, loads and sizes the two icons on its first successful pass, then hands off to
 * onDecorateContainerFilterDisplay. That method picks the icon and button visibility from
 * isFilterActive and ends by writing getFilterDescription into the text view. Subclasses supply
 * only those two answers, and the icons stay cached in this instance for every controller it
 * decorates.
 */
package com.belmevia.sdk.pub.gui.core.decorator;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DrawableExtra;
import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;
import com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder;

public abstract class BaseFilterListDecorator<T extends IFilterListController<? extends IFilterListViewHolder>> extends SCBaseDecorator<T> 
    implements IFilterListDecorator<T> {

    // ===========================================================
    // Overrides
    // ===========================================================

    @Override
    public void decorate(final T c) {
        if(c == null || c.getViewHolder() == null)
            return;
        
        // Loading is retried on each call until it succeeds, because initDrawables returns early
        // while the context or the text view is still missing.
        if(_drawableActiveFilter == null) {
            initDrawables(c);
        }

        onDecorateContainerFilterDisplay(c);

    }


    // ===========================================================
    // Implements
    // ===========================================================
    @Override
    public void onDecorateContainerFilterDisplay(final T c) {
        if(c == null || c.getViewHolder() == null)
            return;

        boolean isFilterActive = isFilterActive(c);
        // Both icons are null if loading has not happened yet, for example when this public method
        // is called before decorate. The text then gets no left icon.
        Drawable d = isFilterActive ? _drawableActiveFilter : _drawableInactiveFilter;
        // An active filter shows the clear button (VISIBLE); an inactive one hides it with GONE,
        // so it takes no layout space.
        setVisibility(c.getViewHolder().getItemButtonClearFilter(), isFilterActive);
        TextView text = c.getViewHolder().getItemTextCurrentFilter();
        if(text != null)
            text.setCompoundDrawables(d, null, null, null);
        
        onDecorateFilterDescription(c);
    }

    
    // ===========================================================
    // Private
    // ===========================================================
    private void onDecorateFilterDescription(final T c) {
        String description = getFilterDescription(c);
        setText(c.getViewHolder().getItemTextCurrentFilter(), description);
    }

    /**
     * Bounds are fitted to the text view's height at the moment of loading. Since loading happens
     * once per instance, later height changes do not rescale the icons.
     */
    private void initDrawables(final T c) {

        if(_drawableActiveFilter != null 
                || c.getContext() == null 
                || c.getViewHolder() == null 
                || c.getViewHolder().getItemTextCurrentFilter() == null)
        return;
        
        TextView text = c.getViewHolder().getItemTextCurrentFilter();
        _drawableActiveFilter   = c.getContext().getResources().getDrawable(R.drawable.sc_std_icon_active_filter);
        _drawableInactiveFilter = c.getContext().getResources().getDrawable(R.drawable.sc_std_icon_inactive_filter);
        
        // TextView.setCompoundDrawables draws with the drawables' existing bounds, so the bounds
        // must be set here or the icons may not appear.
        DrawableExtra.adjustIconBoundsToFitHeight(_drawableActiveFilter, text.getHeight());
        DrawableExtra.adjustIconBoundsToFitHeight(_drawableInactiveFilter, text.getHeight());

    }
    
    // ===========================================================
    // Abstract
    // ===========================================================
    protected abstract boolean isFilterActive(final T c);
    protected abstract String getFilterDescription(final T c);

    
    // ===========================================================
    // Member
    // ===========================================================
    private Drawable _drawableActiveFilter;
    /**
     * Shared by all controllers this decorator handles; the two icons are set together and are
     * either both null or both loaded.
     */
    private Drawable _drawableInactiveFilter;
}
