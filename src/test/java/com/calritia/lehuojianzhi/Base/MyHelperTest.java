package com.calritia.lehuojianzhi.Base;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.calritia.lehuojianzhi.JobTestBase;
import com.calritia.lehuojianzhi.UI.WelcomeActivity;
import com.gallabex.cmnobject.bll.func.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The local region tree: what the launch stores and what the company screens read back. */
public class MyHelperTest extends JobTestBase {

	@Test
	public void insertAllKeepsTheThreeLevelsTheCompanyScreensRead() throws Exception {
		MyHelper helper = new MyHelper(context());
		helper.insertAll(serverTree());
		// EnterpriseCertificationActivity and ReleaseActivity: province, then its cities, then districts
		assertEquals(Arrays.asList("1 江苏", "5 上海", "7 浙江"), rows(helper.select()));
		assertEquals(Arrays.asList("2 南京", "3 苏州", "4 无锡"), rows(helper.select("1", 2)));
		assertEquals(Arrays.asList("6 上海"), rows(helper.select("5", 2)));
		assertEquals(Arrays.asList("21 玄武区", "22 秦淮区", "23 鼓楼区", "24 建邺区", "25 栖霞区", "26 江宁区"),
				rows(helper.select("2", 3)));
		assertEquals(Collections.emptyList(), rows(helper.select("21", 3)));
		helper.close();
	}

	@Test
	public void aListWithABrokenItemKeepsNothingAndANullListOnlyItsItem() throws Exception {
		MyHelper helper = new MyHelper(context());
		JSONArray broken = serverTree();
		broken.put(new JSONObject().put("region_id", "10"));
		helper.insertAll(broken);
		assertEquals(Collections.emptyList(), rows(helper.select()));
		assertEquals(Collections.emptyList(), rows(helper.select("1", 2)));

		helper.insertAll(new JSONArray().put(new JSONObject().put("region_id", "10").put("region_name", "北京")
				.put("list", JSONObject.NULL)));
		assertEquals(Arrays.asList("10 北京"), rows(helper.select()));
		helper.close();
	}

	@Test
	public void launchReplacesTheTreeOnlyWhenTheServerHasANewerOne() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		open(WelcomeActivity.class, null);
		waitFor(() -> provinces().size() == 3);
		assertEquals(today, SharedPrefsUtil.getValue(context(), "time_key", ""));
		MyHelper helper = new MyHelper(context());
		helper.insert("测试", "99", "0", 1);
		helper.close();
		// up to date: the server sends an empty list and the tree stays as it is
		open(WelcomeActivity.class, null);
		settle(1000);
		assertEquals(Arrays.asList("江苏", "上海", "浙江", "测试"), provinces());
		// older than the server's regions: rebuilt from the new list
		SharedPrefsUtil.putValue(context(), "time_key", "2023-12-31");
		open(WelcomeActivity.class, null);
		waitFor(() -> provinces().equals(Arrays.asList("江苏", "上海", "浙江")));
		assertEquals(today, SharedPrefsUtil.getValue(context(), "time_key", ""));
	}

	/** The whole tree as the server sends it to a first launch. */
	private JSONArray serverTree() throws Exception {
		return ask("do=regionlist&date=").getJSONArray("list");
	}

	private static List<String> provinces() {
		MyHelper helper = new MyHelper(context());
		List<String> names = new ArrayList<String>();
		for (String row : rows(helper.select())) {
			names.add(row.substring(row.indexOf(' ') + 1));
		}
		helper.close();
		return names;
	}

	/** "cateid catename" of each row; closes the cursor. */
	private static List<String> rows(Cursor cursor) {
		List<String> out = new ArrayList<String>();
		while (cursor.moveToNext()) {
			out.add(cursor.getString(cursor.getColumnIndex("cateid")) + " "
					+ cursor.getString(cursor.getColumnIndex("catename")));
		}
		cursor.close();
		return out;
	}
}
