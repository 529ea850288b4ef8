package com.belmevia.sdk.pub.gui.newmessage.decorator;

import android.graphics.Bitmap;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;

/**
 * Decorates the new message screen.
 */
public interface INewMessageDecorator extends IDecorator<INewMessageController> {

	void decorateSendButton(INewMessageController m);

	void decorateContainerShare(INewMessageController m);

	void decorateSmsCharCount(INewMessageController m);

	void decoratePriceInfo(INewMessageController m);

	void decorateRichMessageThumb(INewMessageController m, Bitmap thumb);
}
