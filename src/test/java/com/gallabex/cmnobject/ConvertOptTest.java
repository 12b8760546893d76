package com.gallabex.cmnobject;

import static org.junit.Assert.assertEquals;

import com.gallabex.cmnobject.bll.func.ConvertOpt;

import org.junit.Test;

import java.util.HashMap;

/** ConvertOpt joins a map into "key&&value%%key&&value" and splits it back. */
public class ConvertOptTest {

	private final ConvertOpt convert = ConvertOpt.getInstance();

	@Test
	public void aMapSurvivesTheRoundTrip() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityid", "2");
		map.put("cityname", "南京");
		// An empty value must come back as "" and not go missing.
		map.put("street", "");

		String joined = convert.convertHashMapToString(map);
		// Compares maps, not strings, because the joined order follows HashMap iteration, which
		// isn't fixed.
		assertEquals(map, convert.convertHashMapFromString(joined));
		HashMap<String, String> one = new HashMap<String, String>();
		one.put("cityname", "南京");
		// A single entry has no "%%" before or after it.
		assertEquals("cityname&&南京", convert.convertHashMapToString(one));

		// the variant with the caller's separators
		assertEquals(map, convert.convertHashMapFromString2(convert.convertHashMapToString2(map, ";", "="), ";", "="));
	}

	@Test
	public void emptyMapsAndBareKeys() {
		assertEquals("", convert.convertHashMapToString(new HashMap<String, String>()));

		// an entry without "&&" (or with nothing after it) reads as an empty value
		HashMap<String, String> expected = new HashMap<String, String>();
		expected.put("cityid", "2");
		expected.put("located", "");
		expected.put("street", "");
		assertEquals(expected, convert.convertHashMapFromString("cityid&&2%%located%%street&&"));
	}
}
