/*
 * Fills an incoming-call view with the caller's display name and starts loading the caller's small
 * picture on a background thread. decorate runs the name step and then the picture step, and both
 * read the interlocutor id from the controller's data. The name is set on the calling thread,
 * while the picture result goes to the controller's remote picture listener.
 */
package com.belmevia.sdk.pub.gui.incomingcall.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IIncomingCallController;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public class SCCallInDecorator extends SCBaseDecorator<IIncomingCallController> implements ICallInDecorator {

	@Override
	public void decorate(IIncomingCallController controller) {
		// Both steps dereference the view holder and the data, so nothing is decorated if any of
		// the three is null.
		if (controller != null && controller.getViewHolder() != null
				&& controller.getData() != null) {
			onDecorateTextCaller(controller);
			onDecoratePicture(controller);
		}
	}

	public void onDecorateTextCaller(final IIncomingCallController controller) {

		String id = controller.getData().getInterlocutorId();
        // With no id the caller text is left as it was.
        if (StringExtra.isNullOrEmpty(id)){
        	Ln.d("fc_tmp", "* * * Warning: SCCallInDecorator.onDecorateTextCaller() - userid is null");
        	return;
        }
		
		final String name = C2CallSdk.contactResolver()
				.getDisplayNameByUserid(id, true);

		Ln.d("fc_tmp",
				"SCCallInDecorator.onDecorateTextCaller() - id: %s / name: %s",
				id, name);

		setText(controller.getViewHolder().getItemTextCaller(), name);

	}

	public void onDecoratePicture(final IIncomingCallController controller) {
		final String callerId = controller.getData().getInterlocutorId();
		if (!StringExtra.isNullOrEmpty(callerId)) {

			// A new thread for each call keeps the friend lookup and the bitmap request off the
			// caller's thread. A missing friend record leaves the picture unset, and any exception
			// is printed and swallowed.
			new Thread() {
				public void run() {
					try {

						SCFriendData fd = SCFriendManager.load(callerId);

						if (fd != null) {

							String pictureUrl = fd.getImageSmall();
							Ln.d("fc_tmp",
									"SCCallInDecorator.onDecoratoPicture() - picture url: %s",
									pictureUrl);

							SCBitmapManager
									.instance()
									.getRemoteBitmap(
											pictureUrl,
											controller.getRemotePictureListener(),
											fd);

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();

		}
	}

}
