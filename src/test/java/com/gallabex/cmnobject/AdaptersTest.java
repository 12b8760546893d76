/*
 * Builds each adapter from the library on a plain Activity, binds it to a ListView or GridView and
 * forces a layout so rows exist, then checks texts, text styles and checkbox states. Taps are
 * observed through a Handler on the main looper that keeps a copy of each message. tap asserts
 * that exactly one message, with what equal to 1, came in, and the tests read the tapped item from
 * its data bundle under KEY. Calling getView with an existing row checks that recycled rows rebind
 * to a new item, including views moved between cells.
 */
package com.gallabex.cmnobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.cmnobject.adapter.ISimpleAdapter;
import com.gallabex.cmnobject.adapter.SimpleListAdapter;
import com.gallabex.cmnobject.adapter.SimpleTableAdapter;
import com.gallabex.cmnobject.adapter.SimpleTableAdapter2;
import com.gallabex.cmnobject.ui.TabSelectorView;
import com.gallabex.cmnobject.vo.SimpleListItem;
import com.gallabex.cmnobject.vo.SimpleTableItem;
import com.gallabex.cmnobject.vo.SimpleTableItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's adapters and TabSelectorView draw their rows and report taps. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * The bundle key under which the adapters put the tapped item, as the assertions read it.
	 */
	private static final String KEY = "com.tutor.objecttran.ser";

	private Activity activity;
	/**
	 * Filled by the handler and cleared by tap before each click.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private Handler handler;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message because the looper recycles the original once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};
	}

	/**
	 * An AbsListView creates no child rows until it is measured and laid out. A 2000 px height
	 * leaves room for every row these tests add.
	 */
	private static void lay(AbsListView view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 2000);
	}

	/** Taps a row and lets the handler run; returns the one message it got. */
	private Message tap(View row) {
		messages.clear();
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A single click must post exactly one message, so a duplicate report or a missing one
		// fails here.
		assertEquals(1, messages.size());
		assertEquals(1, messages.get(0).what);
		return messages.get(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void simpleListAdapterDrawsEachTypeAndReportsTheTappedItem() {
		ListView list = new ListView(activity);
		SimpleListAdapter adapter = new SimpleListAdapter(activity, handler, ISimpleAdapter.ChechBox_Right);
		// The assertions below show that these values become the row text's size of 30 px and its
		// red color.
		adapter.updateTextStyle(30, Color.RED);
		// The item built with true is the one drawn with its checkbox checked.
		adapter.addItemArrayList(new ArrayList<SimpleListItem>(Arrays.asList(
				new SimpleListItem("1", "传单派送", true), new SimpleListItem("2", "家教"))));
		list.setAdapter(adapter);
		lay(list);

		assertEquals(2, list.getChildCount());
		View second = list.getChildAt(1);
		TextView name = (TextView) second.findViewById(R.id.listadapter_simple_checkbox_right_textview);
		assertEquals("家教", name.getText().toString());
		assertEquals(30f, name.getTextSize(), 0.01f);
		assertEquals(Color.RED, name.getCurrentTextColor());
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.listadapter_simple_checkbox_right_checkbox)).isChecked());
		assertFalse(((CheckBox) second.findViewById(R.id.listadapter_simple_checkbox_right_checkbox)).isChecked());

		Message msg = tap(second);
		// obj carries the adapter itself, so the handler can tell which adapter sent the message.
		assertSame(adapter, msg.obj);
		assertEquals("2", ((SimpleListItem) msg.getData().getSerializable(KEY)).getDbId());

		// a recycled row shows and reports its new item
		View reused = adapter.getView(0, second, list);
		assertEquals("传单派送", name.getText().toString());
		assertTrue(((CheckBox) reused.findViewById(R.id.listadapter_simple_checkbox_right_checkbox)).isChecked());
		assertEquals("1", ((SimpleListItem) tap(reused).getData().getSerializable(KEY)).getDbId());

		// the other row layouts
		SimpleListAdapter normal = new SimpleListAdapter(activity, handler, ISimpleAdapter.Normal);
		normal.addItem(new SimpleListItem("3", "促销"));
		assertEquals("促销", text(normal.getView(0, null, list), R.id.listadapter_simple_normal_textview));
		SimpleListAdapter more = new SimpleListAdapter(activity, handler, ISimpleAdapter.More);
		more.addItem(new SimpleListItem("4", "更多"));
		View moreRow = more.getView(0, null, list);
		assertEquals("更多", text(moreRow, R.id.listadapter_simple_more_textview));
		assertEquals("4", ((SimpleListItem) tap(moreRow).getData().getSerializable(KEY)).getDbId());
		ListView leftList = new ListView(activity);
		// The left-checkbox layout reuses the right layout's view ids. The check is that the box
		// ends at or before the start of the text.
		SimpleListAdapter left = new SimpleListAdapter(activity, handler, ISimpleAdapter.ChechBox_Left);
		left.addItem(new SimpleListItem("5", "兼职", true));
		leftList.setAdapter(left);
		lay(leftList);
		View box = leftList.getChildAt(0).findViewById(R.id.listadapter_simple_checkbox_right_checkbox);
		assertTrue(((CheckBox) box).isChecked());
		assertTrue(box.getRight() <= leftList.getChildAt(0).findViewById(R.id.listadapter_simple_checkbox_right_textview).getLeft());
	}

	@Test
	public void simpleTableAdapterSpreadsEachItemOverTheColumns() {
		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		// Each item fills one grid row: its label and then its values, so two items with two
		// values each give 2 × 3 = 6 cells.
		SimpleTableAdapter adapter = new SimpleTableAdapter(3, activity, handler);
		// The assertions show that the label text becomes black, and the value text blue at 24 px.
		adapter.updateDisplay(Color.WHITE, 20, Color.BLACK, 24, Color.BLUE);
		ImageView icon = new ImageView(activity);
		// A null entry in the view list keeps the text value. place's icon replaces its empty
		// second value, so the sixth cell holds the icon and has no TextView.
		SimpleTableItem time = new SimpleTableItem("时间", new ArrayList<Object>(Arrays.asList("周一", "9:00")),
				new ArrayList<Object>(Arrays.asList(null, null)));
		SimpleTableItem place = new SimpleTableItem("地点", new ArrayList<Object>(Arrays.asList("鼓楼", "")),
				new ArrayList<Object>(Arrays.asList(null, icon)));
		adapter.addItem(time);
		adapter.addItem(place);
		grid.setAdapter(adapter);
		lay(grid);

		assertEquals(6, grid.getChildCount());
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			cells.add(text(grid.getChildAt(i), R.id.tableadapter_item_textview));
		}
		assertEquals(Arrays.asList("时间", "周一", "9:00", "地点", "鼓楼"), cells);
		TextView label = (TextView) grid.getChildAt(3).findViewById(R.id.tableadapter_item_textview);
		TextView value = (TextView) grid.getChildAt(4).findViewById(R.id.tableadapter_item_textview);
		assertEquals(Color.BLACK, label.getCurrentTextColor());
		assertEquals(Color.BLUE, value.getCurrentTextColor());
		assertEquals(24f, value.getTextSize(), 0.01f);
		// a view in the view list takes the cell's place of the text
		assertSame(grid.getChildAt(5), icon.getParent());
		assertNull(grid.getChildAt(5).findViewById(R.id.tableadapter_item_textview));

		// Every cell reports its row's item: cell 2 is the last value of time, and cell 4 is the
		// first value of place.
		assertSame(time, tap(grid.getChildAt(2)).getData().getSerializable(KEY));
		assertSame(place, tap(grid.getChildAt(4)).getData().getSerializable(KEY));

		// a cell rebuilt for another item shows and reports it: it takes a view from the cell
		// that held it, and gives the view up again for a text
		View cell = grid.getChildAt(4);
		// Rebuilding cell 4 for position 5 takes the icon out of the cell that held it. Rebuilding
		// it for position 1 then removes the icon and restores the text "周一".
		adapter.getView(5, cell, grid);
		assertSame(cell, icon.getParent());
		adapter.getView(1, cell, grid);
		assertNull(icon.getParent());
		assertEquals("周一", text(cell, R.id.tableadapter_item_textview));
		assertSame(time, tap(cell).getData().getSerializable(KEY));
	}

	@Test
	public void simpleTableAdapter2DrawsLabelAndValueRows() {
		GridView grid = new GridView(activity);
		// No column count is given, so each item becomes one row with a label view and a value
		// view.
		SimpleTableAdapter2 adapter = new SimpleTableAdapter2(activity, handler);
		adapter.updateDisplay(Color.WHITE, 20, Color.GRAY, 24, Color.BLACK);
		SimpleTableItem2 edu = new SimpleTableItem2("", "学历：", "本科");
		adapter.addItemArrayList(new ArrayList<SimpleTableItem2>(Arrays.asList(
				new SimpleTableItem2("", "姓名：", "张三"), edu)));
		grid.setAdapter(adapter);
		lay(grid);

		assertEquals(2, grid.getChildCount());
		View row = grid.getChildAt(1);
		assertEquals("学历：", text(row, R.id.tableadapter_row_textview_label));
		assertEquals("本科", text(row, R.id.tableadapter_row_textview_value));
		assertEquals("张三", text(grid.getChildAt(0), R.id.tableadapter_row_textview_value));
		assertEquals(Color.GRAY, ((TextView) row.findViewById(R.id.tableadapter_row_textview_label)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.tableadapter_row_textview_value)).getCurrentTextColor());

		assertSame(edu, tap(row).getData().getSerializable(KEY));

		// a row rebuilt for another item takes its view from the row that held it, then gives the
		// view up again for a text value, and reports the item it shows
		final ImageView star = new ImageView(activity);
		// Overriding getView makes the row show this ImageView instead of the value text.
		adapter.addItem(new SimpleTableItem2("", "评分：", "") {
			@Override
			public View getView() {
				return star;
			}
		});
		// The first call puts star into a new row, so the next call must take it from that row
		// before it can go into first.
		adapter.getView(2, null, grid);
		View first = grid.getChildAt(0);
		adapter.getView(2, first, grid);
		assertSame(first, star.getParent());
		adapter.getView(1, first, grid);
		assertNull(star.getParent());
		assertEquals("本科", text(first, R.id.tableadapter_row_textview_value));
		assertSame(edu, tap(first).getData().getSerializable(KEY));
	}

	@Test
	public void tabSelectorViewMarksTheSelectedTabAndReportsTaps() {
		TabSelectorView tabs = new TabSelectorView(activity);
		tabs.setSelectorArray(new ArrayList<String>(Arrays.asList("全部", "已报名", "已录用")),
				Color.WHITE, 28, Color.GRAY, Color.RED, Color.RED);
		tabs.setSelectorIndex(1);
		List<Integer> picked = new ArrayList<Integer>();
		// The listener receives the index of the tapped tab.
		tabs.setOnTabSelectorClickListener(picked::add);
		lay(tabs);

		// One column per tab, so three strings give three cells.
		assertEquals(3, tabs.getNumColumns());
		assertEquals(3, tabs.getChildCount());
		assertEquals("已录用", text(tabs.getChildAt(2), R.id.gridadapter_tabselector_textview));
		assertSelected(tabs, 1);

		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(2), picked);
		// A second layout makes the grid rebind its cells before the selection styles are read.
		lay(tabs);
		assertSelected(tabs, 2);
	}

	/**
	 * Only the selected cell should have red text and a visible indicator layout. Every other cell
	 * should have gray text and the layout gone.
	 */
	private static void assertSelected(TabSelectorView tabs, int selected) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View cell = tabs.getChildAt(i);
			boolean on = i == selected;
			assertEquals(on ? Color.RED : Color.GRAY,
					((TextView) cell.findViewById(R.id.gridadapter_tabselector_textview)).getCurrentTextColor());
			assertEquals(on ? View.VISIBLE : View.GONE,
					cell.findViewById(R.id.gridadapter_tabselector_linearlayout).getVisibility());
		}
	}
}
