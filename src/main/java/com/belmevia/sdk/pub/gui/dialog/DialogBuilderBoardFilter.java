package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.core.filter.SCBoardFilterFactory;

/**
 * Board filter choices: each sets the board's filter mask to one kind of event.
 */
public class DialogBuilderBoardFilter {

	public static SCChoiceDialog build(IBoardController controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_filter_board_messages_name, 0, 0, new SetFilterRunnable(controller, SCBoardFilterFactory.FLAG_FILTER_MESSAGES))
			.addItem(R.string.sc_filter_board_calls_name, 0, 0, new SetFilterRunnable(controller, SCBoardFilterFactory.FLAG_FILTER_CALLS))
			.addItem(R.string.sc_filter_board_missed_name, 0, 0, new SetFilterRunnable(controller, SCBoardFilterFactory.FLAG_FILTER_MISSED))
			.addItem(R.string.sc_filter_board_images_name, 0, 0, new SetFilterRunnable(controller, SCBoardFilterFactory.FLAG_FILTER_IMAGES))
			.addItem(R.string.sc_filter_board_videos_name, 0, 0, new SetFilterRunnable(controller, SCBoardFilterFactory.FLAG_FILTER_VIDEOS))
			.addItem(R.string.sc_filter_board_audio_name, 0, 0, new SetFilterRunnable(controller, SCBoardFilterFactory.FLAG_FILTER_AUDIO))
			.addItem(R.string.sc_filter_board_locations_name, 0, 0, new SetFilterRunnable(controller, SCBoardFilterFactory.FLAG_FILTER_LOCATIONS));
		SCChoiceDialog dlg = b.build();
		dlg.setTitle(R.string.sc_dlg_filter_title);
		return dlg;
	}

	public static class SetFilterRunnable extends BaseItemRunnable<IBoardController> {
		private final int _mask;

		public SetFilterRunnable(IBoardController controller, int mask) {
			super(controller);
			_mask = mask;
		}

		@Override
		public void run() {
			getController().setFilterMask(_mask);
		}
	}
}
