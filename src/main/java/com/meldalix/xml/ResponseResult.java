/*
 * Parses a daily rate XML with Android's pull parser into an ExChangeRateSet, adding one EUR-based
 * entry for each Cube element that carries both currency and rate attributes.
 */
package com.meldalix.xml;

import android.util.Xml;

import com.meldalix.model.ExchangeRateEntity;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析欧洲央行每日参考汇率 XML（eurofxref-daily.xml）：
 * Cube time="..." 下的 Cube currency="USD" rate="1.08"
 */
public class ResponseResult {
	private String xml;

	public ResponseResult(String xml) {
		this.xml = xml;
	}

	public ExChangeRateSet getResponseResult() throws Exception {
		ExChangeRateSet set = new ExChangeRateSet();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// Cube elements lacking either attribute, such as wrappers or the one carrying only a
			// time, are skipped by the null check.
			if (type == XmlPullParser.START_TAG && "Cube".equals(parser.getName())) {
				String currency = parser.getAttributeValue(null, "currency");
				String rate = parser.getAttributeValue(null, "rate");
				if (currency != null && rate != null) {
					// A rate that is not a number throws NumberFormatException, which leaves the
					// method and drops the partial set.
					set.add(new ExchangeRateEntity(ExChangeRateSet.BASE, currency, Float.parseFloat(rate)));
				}
			}
		}
		return set;
	}
}
