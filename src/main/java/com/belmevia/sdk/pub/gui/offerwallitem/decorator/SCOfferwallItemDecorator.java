/*
 * Fills an offerwall row from its controller's offer: type icon, name, description, reward text,
 * free badge and picture. decorate does nothing unless the controller, its view holder and its
 * offer are all non-null. The picture comes from the offer's own bitmap when it has one. Otherwise
 * it comes from the bitmap manager's cache, or from a remote load by the offer's URL whose result
 * goes to the controller's remote picture listener.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.decorator;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemController;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

import java.util.EnumSet;

public class SCOfferwallItemDecorator extends SCBaseDecorator<IOfferwallItemController> {
    @Override
    public void decorate(IOfferwallItemController m) {
        // The private helpers dereference the view holder and the offer without checks, so this
        // guard must stay in front of them.
        if(m != null && m.getViewHolder() != null && m.getData() != null) {
            decorateOfferType(m);
            decorateName(m);
            decorateDescription(m);
            decorateReward(m);
            decorateTextFree(m);

            decoratePicture(m);
        }
    }

    private void decorateName(IOfferwallItemController m) {
        setText(m.getViewHolder().getItemTextName(), m.getData().getName());
    }
    private void decorateDescription(IOfferwallItemController m) {
        setText(m.getViewHolder().getItemTextDescription(), m.getData().getDescription());
    }

    private void decorateReward(IOfferwallItemController m) {
        String rewardString = m.getContext().getString(R.string.sc_offer_label_reward);
        // A literal replace of every "%s", not a format call; for example a template "Reward: %s"
        // with a reward of 50 gives "Reward: 50".
        rewardString = rewardString.replace("%s", ""+ m.getData().getReward());
        setText(m.getViewHolder().getItemTextReward(), rewardString);
    }

    private void decorateTextFree(IOfferwallItemController m) {
        setVisibility(m.getViewHolder().getItemTextFree(), m.getData().isFree());
    }

    private void decorateOfferType(IOfferwallItemController m) {
        int offerTypeIcon = getOfferTypeIcon(m.getData());
        ImageView imageType = m.getViewHolder().getItemImageType();
        // The icon is resolved even when the row layout has no type image, but it is only applied
        // if the widget exists.
        if(imageType != null) {
            imageType.setImageResource(offerTypeIcon);
            imageType.setAdjustViewBounds(true);
        }
    }

    private void decoratePicture(IOfferwallItemController m) {
        IOffer offer = m.getData();
        if(offer != null) {
            // The controller's listener is unregistered before a new picture source is chosen, so
            // a pending load from the row's earlier binding is not left attached to it.
            SCBitmapManager.instance().deleteListener(m.getRemotePictureListener());
            ImageView pictureView = m.getViewHolder().getItemPicture();
            if(pictureView != null) {
                Bitmap picture = offer.getImageData(false);
                // A bitmap held by the offer wins, and the URL is not consulted.
                if(picture != null) {
                    setVisibility(pictureView, View.VISIBLE);
                    setImageBitmap(pictureView, picture);
                }else {
                    String url = offer.getPictureUrl(false);

                    if(StringExtra.isNullOrEmpty(url)) {
                        // INVISIBLE hides the picture but keeps its space in the row, so rows with
                        // and without pictures keep the same layout.
                        setVisibility(pictureView, View.INVISIBLE);
                    }else if(!StringExtra.isNullOrEmpty(url)) {
                        setPictureByUrl(m, url);
                    }else {
                        setVisibility(pictureView, View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void setPictureByUrl(IOfferwallItemController m, String url) {
        Bitmap cachedPicture = SCBitmapManager.instance().getCachedRemoteBitmap(url);
        // On a cache hit the bitmap goes straight to the same listener a remote load would call,
        // after unregistering it so it is not called twice.
        if(cachedPicture != null) {
            SCBitmapManager.instance().deleteListener(m.getRemotePictureListener());
            m.getRemotePictureListener().onRemoteBitmapLoaded(cachedPicture, url);
        }else {
            // On a cache miss the picture is cleared first, so a recycled row does not show the
            // previous offer's image while loading; the load is only started when a listener
            // exists, and the offer goes with the request.
            m.getViewHolder().getItemPicture().setImageResource(0);
            if(m.getRemotePictureListener() != null) {
                SCBitmapManager.instance().getRemoteBitmap(url, m.getRemotePictureListener(), m.getData());
            }
        }
    }

    /**
     * Precedence is video, then survey, then download, then generic. For example {Download, Video}
     * gives the video icon and an empty set gives the generic icon. The method is protected, so
     * subclasses can replace the mapping.
     */
    protected int getOfferTypeIcon(IOffer offer) {
        EnumSet<OfferType> types = offer.getType();
        if(types.contains(OfferType.Video)) {
            int offerTypeIcon = R.drawable.sc_offerwall_icon_type_video_src;
            return offerTypeIcon;
        } else if (types.contains(OfferType.Survey)) {
            int offerTypeIcon = R.drawable.sc_offerwall_icon_type_survey_src;
            return offerTypeIcon;
        } else if(types.contains(OfferType.Download)) {
            int offerTypeIcon = R.drawable.sc_offerwall_icon_type_download_src;
            return offerTypeIcon;
        }

        int offerTypeIcon = R.drawable.sc_offerwall_icon_type_generic_src;
        return offerTypeIcon;
    }
}
