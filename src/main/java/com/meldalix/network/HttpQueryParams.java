/*
 * Holds an ordered list of name/value pairs and renders it as a URL query string or as a UTF-8
 * form-encoded POST entity. Pairs keep insertion order and duplicate names are kept, so each one
 * reaches the request.
 */
package com.meldalix.network;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP查询参数类。
 */
public class HttpQueryParams {

    private List<NameValuePair> mParams;

    public HttpQueryParams() {
        mParams = new ArrayList<NameValuePair>();
    }

    public HttpQueryParams(String name, String value) {
        mParams = new ArrayList<NameValuePair>();
        add(name, value);
    }

    /**
     * Pairs names[i] with values[i]; a values array shorter than names throws, and extra values
     * are ignored.
     */
    public HttpQueryParams(String[] names, String[] values) {
        mParams = new ArrayList<NameValuePair>();
        for (int i = 0; i < names.length; i++) {
            mParams.add(new BasicNameValuePair(names[i], values[i]));
        }
    }

    public HttpQueryParams(String[] values) {
        mParams = new ArrayList<NameValuePair>();
        // Reads alternating name, value entries: {"a","1","b","2"} gives a=1 and b=2; an odd
        // length throws at the last name, because values[i + 1] is past the end.
        for (int i = 0; i < values.length; i++, i++) {
            mParams.add(new BasicNameValuePair(values[i], values[i + 1]));
        }
    }

    public HttpQueryParams(String name, int value) {
        mParams = new ArrayList<NameValuePair>();
        add(name, value);
    }

    /**
     * Returns this, so calls can be chained.
     */
    public HttpQueryParams add(String name, String value) {
        mParams.add(new BasicNameValuePair(name, value));
        return this;
    }

    public HttpQueryParams add(String name, int value) {
        mParams.add(new BasicNameValuePair(name, String.valueOf(value)));
        return this;
    }

    /**
     * Unlike the other add methods this returns nothing, so it cannot be chained.
     */
    public void add(String[] names, String[] values) {
        for (int i = 0; i < names.length; i++) {
            mParams.add(new BasicNameValuePair(names[i], values[i]));
        }
    }

    /**
     * Every pair ends with '&', e.g. "?a=1&b=2&". Names and values are URL-encoded (UTF-8).
     */
    public String toQueryString() {
        if (!mParams.isEmpty()) {
            return "?" + URLEncodedUtils.format(mParams, "UTF-8") + "&";
        } else {
            return "";
        }
    }

    /**
     * Adds '?' when the URL has none, and '&' when its query does not already end with '?' or '&'.
     * Names and values are URL-encoded (UTF-8).
     */
    public String toQueryString(String strurl) {
        if (!mParams.isEmpty()) {
            StringBuffer sb = new StringBuffer(strurl);
            // With a=1, "/p" gives "/p?a=1", "/p?x=1" gives "/p?x=1&a=1", and "/p?" gives
            // "/p?a=1".
            if (strurl.indexOf("?") < 0) {
                sb.append("?");
            } else if (!strurl.endsWith("?") && !strurl.endsWith("&")) {
                sb.append("&");
            }
            // format joins the pairs with '&'.
            sb.append(URLEncodedUtils.format(mParams, "UTF-8"));
            return sb.toString();
        } else {
            return strurl;
        }
    }

    public UrlEncodedFormEntity toEntity() {
        UrlEncodedFormEntity entity = null;
        // null when there are no pairs, or when the UTF-8 encoding is reported unsupported.
        if (!mParams.isEmpty()) {
            try {
                entity = new UrlEncodedFormEntity(mParams, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return entity;
    }

    public void delete(String key) {
        // Removes only the first pair with that name, and later duplicates stay; a null key
        // matches a null name.
        for (int i = 0; i < mParams.size(); i++) {
            String name = mParams.get(i).getName();
            if (key == null ? name == null : key.equals(name)) {
                mParams.remove(i);
                break;
            }
        }
    }

    public void clear() {
        mParams.clear();
    }
}
