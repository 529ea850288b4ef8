/*
 * Builds and shows an AlertDialog from a title, message and optional button. It shows the dialog
 * either immediately or by posting it to a Handler. Every overload funnels into the six-argument
 * String version, and the int overloads resolve string resources through context.getString first.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class SCMessageBox {
    public static void show(Context context, String title, String message){
        show(context, title, message, "Ok");
    }
    
    public static void show(Context context, String title, String message, String buttonText){
        // Passes no handler and no listener, so the dialog is shown on the calling thread and gets
        // no button.
        show(context, null, title, message, buttonText, null);
    }
    
    public static void show(Context context, Handler handler, int title, String message, int buttonText, DialogInterface.OnClickListener buttonClickListener){
        show(context, handler, context.getString(title), message, context.getString(buttonText), buttonClickListener);
    }
    
    public static void show(Context context, Handler handler, int title, int message, int buttonText, DialogInterface.OnClickListener buttonClickListener){
        show(context, handler, context.getString(title), context.getString(message), context.getString(buttonText), buttonClickListener);
    }

    public static void show(Context context, Handler handler, final String title, final String message, final String buttonText, final DialogInterface.OnClickListener buttonClickListener) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
                
        // The button is added only when a listener is supplied, so buttonText has no effect
        // otherwise.
        if(buttonClickListener != null){
            dialog.setPositiveButton(buttonText, buttonClickListener);
        }
        // Without a handler the dialog is shown on the calling thread. Otherwise show() runs later
        // on that handler's thread, and the builder is captured by the Runnable.
        if(handler == null){
            dialog.show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();              
                }
            });
        }
    }
	
	public static void showInfo(Context context, String message){
		show(context, "Info", message);
	}
	
	public static void showError(Context context, String message){
		show(context, "Error", message);
	}

	public static void showImplementMeMessage(Context context, String message) {
		show(context, "Alert", "Not implemented yet: " + message);		
	}
	
	public static void showImplementMeMessage(Context context) {
		show(context, "Alert", "Implement me!", "Ok");		
	}
}
