/*
 * Wraps the controller's external call intent handling as a task: run returns the worker's boolean
 * outcome, and the result code is always zero.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import com.belmevia.sdk.lib.util.task.IRunnableWithResult;

class ExternalCallIntentTask implements IRunnableWithResult{
	final SCCallbarController controller;
	ExternalCallIntentTask(SCCallbarController controller){
		this.controller = controller;
	}
	
	@Override
	public boolean run() {
		return controller.handleExternalCallIntentWorker();
	}

	@Override
	public int getResultCode() {
		return 0;
	}
}; /* ExternalCallIntentTask */
