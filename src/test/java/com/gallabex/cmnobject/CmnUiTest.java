/*
 * Builds each CmnUi dialog on a fresh Robolectric activity, shows it, checks its texts by view id,
 * and presses back to see whether it can be cancelled. Button taps go through tap, which collects
 * whatever the main-looper handler receives and checks that it carries the dialog as obj. The
 * tests also check which buttons close the dialog themselves and which leave it open. For the edit
 * dialog, they check that the typed text rides in the message's data bundle.
 */
package com.gallabex.cmnobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallabex.cmnobject.ui.CmnUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** CmnUi's dialogs, their texts, and the buttons reported to the handler (17 confirm, 18 cancel). */
@RunWith(RobolectricTestRunner.class)
public class CmnUiTest {

	private Activity activity;
	private final List<Message> messages = new ArrayList<Message>();
	private Handler handler;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message once handleMessage returns, so a copy is stored;
				// keeping msg itself would leave a reused, cleared object in the list.
				messages.add(Message.obtain(msg));
			}
		};
	}

	/** Taps a button of the dialog and lets the handler run; returns the one message it got. */
	private Message tap(Dialog dialog, int button) {
		messages.clear();
		dialog.findViewById(button).performClick();
		// Runs what the click queued on the main looper, so the handler has been called before the
		// list is counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one: a tap that sends nothing, or sends twice, fails here rather than being read
		// wrongly.
		assertEquals(1, messages.size());
		assertSame(dialog, messages.get(0).obj);
		return messages.get(0);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void progressDialogsShowTheirMessageAndCancelOnlyWhenAsked() {
		Dialog cancelable = CmnUi.createCanelableProgressDialog(activity, "正在加载...");
		cancelable.show();
		assertEquals("正在加载...", text(cancelable, R.id.dialog_loading_withmsg_text));
		// Back cancels this dialog, while the same press on the uncancelable one below leaves it
		// showing.
		cancelable.onBackPressed();
		assertFalse(cancelable.isShowing());

		Dialog fixed = CmnUi.createUnCanelableProgressDialog(activity);
		fixed.show();
		// The image of the message-less dialog has an animation set once the dialog is shown.
		assertTrue(fixed.findViewById(R.id.dialog_loading_withoutmsg_image).getAnimation() != null);
		fixed.onBackPressed();
		assertTrue(fixed.isShowing());
	}

	@Test
	public void tipDialogReportsOkAndHides() {
		Dialog dialog = CmnUi.createNormalTipDialog(activity, handler, "报名成功");
		dialog.show();
		assertEquals("报名成功", text(dialog, R.id.dialog_normal_tip_textview));
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		assertEquals(17, tap(dialog, R.id.dialog_normal_tip_ok_button).what);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void askDialogLeavesConfirmToTheHandlerAndHidesOnCancel() {
		Dialog dialog = CmnUi.createNormalAskDialog(activity, handler, "确定要退出登录吗？", "确定", "取消");
		dialog.show();
		assertEquals("确定要退出登录吗？", text(dialog, R.id.dialog_normal_ask_textview));
		assertEquals("确定", ((Button) dialog.findViewById(R.id.dialog_normal_ask_ok_button)).getText().toString());
		assertEquals("取消", ((Button) dialog.findViewById(R.id.dialog_normal_ask_cancle_button)).getText().toString());

		assertEquals(17, tap(dialog, R.id.dialog_normal_ask_ok_button).what);
		// Confirm leaves the ask dialog open, so closing it is up to whoever handles message 17.
		assertTrue(dialog.isShowing());
		assertEquals(18, tap(dialog, R.id.dialog_normal_ask_cancle_button).what);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void editDialogSendsTheTypedText() {
		Dialog dialog = CmnUi.createNormalEditDialog(activity, handler, "请输入手机号码", "13800000000");
		dialog.show();
		assertEquals("请输入手机号码", text(dialog, R.id.dialog_normal_edit_textview));
		EditText edit = (EditText) dialog.findViewById(R.id.dialog_normal_edit_edittext);
		assertEquals("13800000000", edit.getText().toString());

		// Replacing the initial value proves the message carries the field's current text, not the
		// text passed in.
		edit.setText("13912345678");
		Message ok = tap(dialog, R.id.dialog_normal_edit_ok_button);
		assertEquals(17, ok.what);
		assertEquals("13912345678", ok.getData().getString("com.tutor.objecttran.ser"));
		assertTrue(dialog.isShowing());

		assertEquals(18, tap(dialog, R.id.dialog_normal_edit_cancle_button).what);
		assertFalse(dialog.isShowing());
	}
}
