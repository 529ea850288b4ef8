/*
 * Fills the profile screen from a controller's profile data. decorate checks that the controller,
 * its view holder and its data are present, then runs each onDecorate step, which reads a value
 * from the data (or, for credit, from the credits provider) and writes it into the matching holder
 * widget. The picture step is the only asynchronous one: a background task finds the cached
 * picture file or downloads it, and the success callback decodes it into the picture view and
 * hides the overlay. When there is no picture URL or loading throws, a default drawable is posted
 * through the controller's handler instead.
 */
package com.belmevia.sdk.pub.gui.profile.decorator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileViewHolder;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SCProfileDecorator extends SCBaseDecorator<IProfileController> implements IProfileDecorator {

	@Override
	public void decorate(final IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.decorate()");
		// The onDecorate steps dereference getViewHolder() and getData() without checking, so they
		// rely on this guard. When the check fails, nothing on screen is changed and only a
		// warning is logged.
		if(controller != null && controller.getViewHolder() != null && controller.getData() != null) {
			// The picture work runs in a background task started here, so its result may arrive
			// after the later steps have filled the text fields.
			onDecoratePicture(controller);
			onDecorateEditFirstName(controller);
			onDecorateEditLastName(controller);
			onDecorateTextEmail(controller);
			onDecorateEditPhoneWork(controller);
			onDecorateEditPhoneMobile(controller);
			onDecorateEditPhoneHome(controller);
			onDecorateEditPhoneOther(controller);
			onDecorateTextEmailUnconfirmed(controller);
			onDecorateButtonEmailUnconfirmed(controller);
			onDecorateCallerId(controller);
			onDecorateDID(controller);
			onDecorateCredit(controller);
			Ln.d("fc_tmp", "SCProfileDecorator.decorate() - done.");
		} else {
			Ln.d("fc_tmp", "* * * Warning - SCProfileDecorator.decorate() - invalid arguments!");
		}
		
		
		
	}
	@Override
	public void onDecorateCredit(IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateCredit()");
		// Credit comes from the global credits provider, not from the controller's data. When the
		// provider has no value, the button keeps whatever text it had.
		SCCredit credit = Providers.getCreditsProvider().getData();
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateCredit() - credit: %s", credit);
		if(credit != null) {
			setText(controller.getViewHolder().getItemButtonCredit(), credit.toString());
		}
	}

	@Override
	public void onDecorateEditFirstName(IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateEditFristname() - %s / %s", controller.getData().getFirstName(), controller.getViewHolder().getItemEditFirstName());
		setText(controller.getViewHolder().getItemEditFirstName(), controller.getData().getFirstName());
	}

	@Override
	public void onDecorateEditLastName(IProfileController controller) {
		setText(controller.getViewHolder().getItemEditLastName(), controller.getData().getLastName());
	}

	@Override
	public void onDecorateTextEmail(IProfileController controller) {
		setText(controller.getViewHolder().getItemTextEmail(), controller.getData().getEmail());
	}

	@Override
	public void onDecorateEditPhoneWork(IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateEditPhoneWork() - %s / %s", controller.getViewHolder().getItemEditPhoneWork(), controller.getData().getPhoneWork());
		setText(controller.getViewHolder().getItemEditPhoneWork(), controller.getData().getPhoneWork());
	}

	@Override
	public void onDecorateEditPhoneMobile(IProfileController controller) {
		setText(controller.getViewHolder().getItemEditPhoneMobile(), controller.getData().getPhoneMobile());
	}

	@Override
	public void onDecorateEditPhoneHome(IProfileController controller) {
		setText(controller.getViewHolder().getItemEditPhoneHome(), controller.getData().getPhoneHome());
	}

	@Override
	public void onDecorateEditPhoneOther(IProfileController controller) {
		setText(controller.getViewHolder().getItemEditPhoneOther(), controller.getData().getPhoneOther());
	}

	@Override
	public void onDecorateTextEmailUnconfirmed(IProfileController controller) {
		// Visibility is the inverse of isConfirmed(): a confirmed email hides the unconfirmed
		// label, and an unconfirmed one shows it.
		setVisibility(controller.getViewHolder().getItemEmailUnconfirmed(), !controller.getData().isConfirmed());
	}

	@Override
	public void onDecorateButtonEmailUnconfirmed(IProfileController controller) {
		
	}
	
	@Override
	public void onDecoratePicture(final IProfileController controller) {
		// Load (or download) the picture in the background, then show it and hide the overlay
		new SimpleAsyncTask<File>(controller.getContext(), 1000, null, null) {

			@Override
			protected File doInBackground(Void... arg) {
				// Returns null when there is no URL, when the download fails or when an exception
				// occurs. Only the first and last of these post the default picture.
				return getOrDownloadUserPicture(controller);
			}
			@Override
			protected void onSuccess(File res) {
                Ln.d("fc_tmp", "SCProfileDecorator.onSuccess() - %s", res);
                // A null or missing file makes the stream constructor throw. That exception, like
                // any decoding error, is caught and printed, leaving the picture and the overlay
                // as they were.
                try {
                    InputStream is = new BufferedInputStream(new FileInputStream(res));
                    Bitmap b = BitmapFactory.decodeStream(is);
                    is.close();
                    // The overlay is hidden only after the bitmap has been handed to the picture
                    // view, so it stays visible whenever an earlier step throws.
                    setImageBitmap(controller.getViewHolder().getItemPicture(), b);
                    setVisibility(controller.getViewHolder().getItemPictuerOverlay(), false);
                } catch(Exception e) {
                    e.printStackTrace();
                }
			}
		}.execute();
	}

    @Override
    public void onDecorateCallerId(IProfileController controller) {
        Ln.d("fc_tmp", "SCProfileDecorator.onDecorateCallerId() - %s, item: %s", controller.getData().getOwnNumber(), controller.getViewHolder().getItemButtonOwnNumber());
        setText(controller.getViewHolder().getItemButtonOwnNumber(), controller.getData().getOwnNumber());
    }

    @Override
    public void onDecorateDID(IProfileController controller) {
        Ln.d("fc_tmp", "SCProfileDecorator.onDecorateDID() - %s, item: %s", controller.getData().getDidNumber(), controller.getViewHolder().getItemButtonManageDID());
        String did = controller.getData().getDidNumber();
        // A null or empty DID falls back to the localized default text, so the button shows that
        // text rather than an empty label.
        if(StringExtra.isNullOrEmpty(did))
            did = controller.getContext().getString(R.string.sc_profile_did_default_text);
        setText(controller.getViewHolder().getItemButtonManageDID(), did);
    }

    /**
     * Returns the local picture file for the user. The path is built from the user id and the key
     * extracted from the large-image URL. If a file already exists at that path, it is returned
     * without calling the download manager; if not, it goes through tryDownloadImage.
     */
    public File getOrDownloadUserPicture(IProfileController controller) {
		File file = null;
		try {
            Ln.d("fc_tmp", "SCProfileDecorator.getOrDownloadUserPicture() - %s", controller.getData().toXml());
			String url = controller.getData().getLargeImage();
			// With no URL there is nothing to fetch, so the default picture is posted and null is
			// returned.
			if(StringExtra.isNullOrEmpty(url)) {
				setDefaultPicture(controller);
			} else {
				String key = RichMessageExtra.extractKey(url);
                file = MediaUtil.getProfileMediaFile(controller.getData().getId(), key);
				if(!file.exists()) {
					file = tryDownloadImage(controller);
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
			// Any exception, whether from the data, the key extraction or the path helper, swaps
			// in the default picture and returns null, the same result as for a missing URL.
			setDefaultPicture(controller);
            file = null;
		}
		return file;
	}

    /**
     * Rebuilds the same destination path as the caller and passes it with the URL to the download
     * manager. The returned string is taken as the path of the saved file. A null or empty result
     * counts as a failed download, so null is returned without setting a default picture.
     */
    private File tryDownloadImage(IProfileController controller) {
        File file = null;
        String filepath = controller.getData().getLargeImage();
        Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - %s", filepath);
        if(!StringExtra.isNullOrEmpty(filepath)) {
            String key = RichMessageExtra.extractKey(filepath);
            file = MediaUtil.getProfileMediaFile(controller.getData().getId(), key);
            String destPath = file.getAbsolutePath();
            destPath = SCDownloadManager.instance().startDownload(filepath, destPath, SCDownloadType.UserImage, null, false, null);
            if(!StringExtra.isNullOrEmpty(destPath)) {
                Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - Download success: %s", destPath);
                file = new File(destPath);
            } else {
                Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - Download failed; key: %s", filepath);
                file = null;
            }
        }

        return file;
    }

	/**
	 * Called from getOrDownloadUserPicture, which runs inside the background task, so the image
	 * change is posted through the controller's handler instead of touching the view directly. The
	 * view holder is checked again when the runnable runs.
	 */
	private void setDefaultPicture(final IProfileController controller) {
		controller.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(controller != null && controller.getViewHolder() != null)
					setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_contact_src);
			}
		});
	}

}
