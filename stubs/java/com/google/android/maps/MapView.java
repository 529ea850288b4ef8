// Stand-in for Google Maps v1 (Android add-on): a map view that shows an empty area (no tiles).
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout
{
    private final MapController _controller = new MapController();
    private final List<Overlay> _overlays = new ArrayList<Overlay>();

    public MapView(Context context)
    {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MapController getController()
    {
        return _controller;
    }

    public List<Overlay> getOverlays()
    {
        return _overlays;
    }
}
