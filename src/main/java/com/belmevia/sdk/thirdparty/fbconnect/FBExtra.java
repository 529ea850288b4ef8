/*
 * Builds the Bundle parameters for Facebook feed posts from string resources and caller values,
 * and reads string fields from JSON responses. Every builder funnels into getFeedBundle, which
 * adds only the keys whose values are non-null. Invite, share and location bundles supply
 * different subsets of name, caption, message, description, link and picture.
 */
package com.belmevia.sdk.thirdparty.fbconnect;

import android.content.Context;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.LocationExtra;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;

import org.json.JSONException;
import org.json.JSONObject;

public class FBExtra {
	public static Bundle getDefaultInviteBundle(Context c) {
		return getDefaultInviteBundle(c, c.getString(R.string.sc_fb_invite_default_text));   
	}
	public static Bundle getDefaultInviteBundle(Context c, String message) {
		return getFeedBundle(c,
    		c.getString(R.string.sc_fb_invite_label_name), 
            c.getString(R.string.sc_fb_invite_label_caption), 
            message, 
            c.getString(R.string.sc_fb_invite_description), 
            c.getString(R.string.sc_fb_invite_link_url), 
            c.getString(R.string.sc_fb_invite_picture_url));
	}

    /**
     * Every other argument is null, so the bundle holds only "message", or no keys at all when
     * message is null.
     */
    public static Bundle getMessageBundle(Context c, String message) {
        return getFeedBundle(c,
                null,
                null,
                message,
                null,
                null,
                null);
    }

    /**
     * The picture URL is built from the place name and the pixel size. The link comes from
     * LocationExtra. Name, caption and description are left out of the bundle.
     */
    public static Bundle getLocationBundle(Context c, String message, String name, int width, int height) {
        //Prepare location bitmap:
        String picture = GooglePlaces.getLocationBitmapUrl(name, width, height);
        String link = LocationExtra.getLocationUrl(name);
        Ln.d("fc_fb","FbExtra.getLocationBundle() - %s / %s", picture, link);

        return getFeedBundle(c,
                null,
                null,
                message,
                null,
                link,
                picture);

    }

    public static Bundle getDefaultShareCallMeBundle(Context c, String link) {
		return getDefaultShareCallMeBundle( c,  c.getString(R.string.sc_share_fb_callme_text), link);   
	}
    /**
     * The description is an empty string, not null, so the bundle still includes a "description"
     * key with an empty value.
     */
    public static Bundle getDefaultShareCallMeBundle(Context c, String message, String link) {
        return  getFeedBundle(c,
                    c.getString(R.string.sc_share_fb_callme_name),
                    c.getString(R.string.sc_share_fb_calme_caption),
                    message,
                    "",
                    link,
                    c.getString(R.string.sc_share_fb_callme_picture_url));
    }
	
	/**
	 * A null argument leaves its key out entirely instead of storing a null value. An empty string
	 * is still stored.
	 */
	public static Bundle getFeedBundle(Context c, String name, String caption, String message, String description, String link, String picture) {
		Bundle ret = new Bundle();
		if(name != null) {
			ret.putString("name", name);
		}
		if(caption != null) {
			ret.putString("caption", caption);
		}
		if(message != null) {
			ret.putString("message", message);
		}
		if(description != null) {
			ret.putString("description", description);
		}
		if(link != null) {
			ret.putString("link", link);
		}
		if(picture != null) {
			ret.putString("picture", picture);
		}
		return ret;
	}
	
	
	/**
	 * Returns null when json is null or the field is missing, since getString throws JSONException
	 * for a missing key. That exception is caught and printed.
	 */
	public static String getField(JSONObject json, String field) {
		String ret = null;
		if(json  != null) {
			try {
				ret = json.getString(field);
                } catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static String getId(JSONObject json) {
		return getField(json, "id");
	}
	public static String getName(JSONObject json) {
		return getField(json, "name");
	}
}
