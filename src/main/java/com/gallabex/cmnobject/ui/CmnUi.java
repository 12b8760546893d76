/*
 * Builds custom-styled dialogs from layout resources: spinning loading dialogs with or without a
 * message, and tip, ask and edit dialogs. The buttons of the last three report back by sending a
 * Message to the caller's Handler, with what 17 for confirm and 18 for cancel. Each message
 * carries the dialog itself in obj, so the handler can close or reuse it. None of the methods
 * shows the dialog; callers call show() on the one returned.
 */
package com.gallabex.cmnobject.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.cmnobject.R;

public class CmnUi {
	/**
	 * Cancelable means the back key can close the dialog; the un-cancelable variant cannot be
	 * dismissed that way.
	 */
	public static Dialog createCanelableProgressDialog(Context context, String string) {
		return createProgressDialog(context, string, true);
	}
	
	public static Dialog createUnCanelableProgressDialog(Context context, String string) {
		return createProgressDialog(context, string, false);
	}
	
	/**
	 * Inflates the message layout, starts the rotate animation on its image and sets the text,
	 * then wraps the layout in a dialog that fills its parent.
	 */
	private static Dialog createProgressDialog(Context context, String string, boolean cancelable) {
		LayoutInflater inflater = LayoutInflater.from(context);
	    View v = inflater.inflate(R.layout.dialog_loading_withmsg, null);
	    LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_withmsg_layout);
	    ImageView spaceshipImage = (ImageView) v.findViewById(R.id.dialog_loading_withmsg_image);
	    TextView tipTextView = (TextView)v.findViewById(R.id.dialog_loading_withmsg_text);
	    
	    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		
		tipTextView.setText(string);
		
	    // Both loading variants use the customdialog style resource for the window.
	    Dialog loadingDialog = new Dialog(context, R.style.customdialog);
	    loadingDialog.setCancelable(cancelable);
	    
	    loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
	                                                  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}
	
	public static Dialog createCanelableProgressDialog(Context context) {
		return createProgressDialog(context, true);
	}
	
	public static Dialog createUnCanelableProgressDialog(Context context) {
		return createProgressDialog(context, false);
	}
	
	/**
	 * Works like the message variant but uses the message-free layout and sizes the dialog to wrap
	 * its content.
	 */
	private static Dialog createProgressDialog(Context context, boolean cancelable) {
		LayoutInflater inflater = LayoutInflater.from(context);
	    View v = inflater.inflate(R.layout.dialog_loading_withoutmsg, null);
	    LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_withoutmsg_layout);
	    ImageView spaceshipImage = (ImageView) v.findViewById(R.id.dialog_loading_withoutmsg_image);
	    
	    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
	    spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		
	    Dialog loadingDialog = new Dialog(context, R.style.customdialog);
	    loadingDialog.setCancelable(cancelable);
	    
	    loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
	                                                  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}
	
	/**
	 * Only the OK button closes this dialog, since setCancelable(false) blocks the back key.
	 */
	public static Dialog createNormalTipDialog(Context context, final Handler handler, String string) {
		final Handler handlerFinal=handler;
		final Dialog dialog=new Dialog(context, R.style.customdialog);
		
		LayoutInflater inflater = LayoutInflater.from(context);
	    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_normal_tip, null);
	    
	    TextView textView=(TextView)layout.findViewById(R.id.dialog_normal_tip_textview);
	    textView.setText(string);
	    Button okButton=(Button)layout.findViewById(R.id.dialog_normal_tip_ok_button);
	    okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				// The handler is sent the message, with the dialog object as obj, before the
				// dialog is hidden.
				msg.what=17;
				msg.obj=dialog;
				handlerFinal.sendMessage(msg);
				
				// hide() leaves the dialog alive, so the same object can be shown again or
				// dismissed by the handler.
				dialog.hide();
			}
		});
	    
	  
	    dialog.setCancelable(false);
	    dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}
	
	/**
	 * The two labels replace the buttons' layout texts. Cancel sends what 18 and hides the dialog,
	 * while OK sends what 17 and leaves the dialog open.
	 */
	public static Dialog createNormalAskDialog(Context context, final Handler handler, String string, String confirmlabel, String cancellabel) {
		final Handler handlerFinal=handler;
		final Dialog dialog=new Dialog(context, R.style.customdialog);
		
		LayoutInflater inflater = LayoutInflater.from(context);
	    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_normal_ask, null);
	    
	    TextView textView=(TextView)layout.findViewById(R.id.dialog_normal_ask_textview);
	    textView.setText(string);
	    Button cancleButton=(Button)layout.findViewById(R.id.dialog_normal_ask_cancle_button);
	    Button okButton=(Button)layout.findViewById(R.id.dialog_normal_ask_ok_button);
	    okButton.setText(confirmlabel);
	    cancleButton.setText(cancellabel);
	    
	    cancleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=18;
				msg.obj=dialog;
				handlerFinal.sendMessage(msg);
				
				dialog.hide();
			}
		});
	    
	    // OK leaves the dialog on screen; closing it is up to the handler, which gets the dialog
	    // in obj.
	    okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=17;
				msg.obj=dialog;
				handlerFinal.sendMessage(msg);
			}
		});
	    
	  
	    dialog.setCancelable(false);
	    dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}
	
	/**
	 * auto is the initial text of the input field. OK sends what 17 with the entered text in the
	 * message's Bundle; cancel sends what 18 and hides the dialog.
	 */
	public static Dialog createNormalEditDialog(Context context, final Handler handler, String string, String auto) {
		final Handler handlerFinal=handler;
		final Dialog dialog=new Dialog(context, R.style.customdialog);
		
		LayoutInflater inflater = LayoutInflater.from(context);
	    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_normal_edit, null);
	  
	    TextView textView=(TextView)layout.findViewById(R.id.dialog_normal_edit_textview);
	    textView.setText(string);
	    final EditText editText=(EditText)layout.findViewById(R.id.dialog_normal_edit_edittext);
	    editText.setText(auto);
	    Button cancleButton=(Button)layout.findViewById(R.id.dialog_normal_edit_cancle_button);
	    Button okButton=(Button)layout.findViewById(R.id.dialog_normal_edit_ok_button);
	    
	    cancleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=18;
				msg.obj=dialog;
				handlerFinal.sendMessage(msg);
				
				dialog.hide();
			}
		});
	    
	    okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is read at click time, so edits made after the dialog was built are
				// included.
				String text=editText.getText().toString();
				Message msg=new Message();
				msg.what=17;
				msg.obj=dialog;
				Bundle bundle=new Bundle();
            	// The handler reads the text back under this same key, and TabSelectorView's
            	// handler also reads its labels under it.
            	bundle.putString("com.tutor.objecttran.ser", text);
            	msg.setData(bundle);
				handlerFinal.sendMessage(msg);
			}
		});
	    
	  
	    // With cancel disabled, only the two buttons lead out of the dialog, and only the cancel
	    // button hides it.
	    dialog.setCancelable(false);
	    dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}
}
