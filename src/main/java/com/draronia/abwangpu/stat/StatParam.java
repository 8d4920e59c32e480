/*
 * Collects statistics parameters and renders them as a URL-encoded query string. The constants
 * supply standard field names (the SP_ values) and the values they take: page names, address and
 * keyword source codes, and NONE_INDEX for an absent index. Callers put pairs one by one, then
 * call get to produce text such as log_from_page=search&log_from_keyword=100.
 */
package com.draronia.abwangpu.stat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class StatParam {
    // define the constant for log_from_page param
    public static final String PAGE_SEARCH = "search";
    public static final String PAGE_SEARCH_INPUT = "search_input";
    public static final String PAGE_SEARCH_VOICE = "search_voice";

    public static final String PAGE_MYPLACE = "myplace";
    public static final String PAGE_MYPLACE_TUAN_LIST = "myplace_tuan_list";
    public static final String PAGE_MYPLACE_DISCOUNT_LIST = "myplace_discount_list";
    public static final String PAGE_MYPLACE_MORE_TUAN = "myplace_more_tuan";
    public static final String PAGE_MYPLACE_MORE_DISCOUNT = "myplace_more_discount";

    public static final String PAGE_MORE_CATEGORY = "more_category";

    public static final String PAGE_PUSH_DISCOUNT_LIST = "push_discount_list";

    public static final String PAGE_BIZ_SEARCH_LIST = "biz_search_list";

    public static final String PAGE_NEARBY_TUAN_LIST = "nearby_tuan_list";
    public static final String PAGE_NEARBY_DISCOUNT_LIST = "nearby_discount_list";

    public static final String PAGE_BIZ_DETAIL = "biz_detail";
    public static final String PAGE_BIZ_DETAIL_DISCOUNT = "biz_detail_discount";
    public static final String PAGE_BIZ_DETAIL_INFO = "biz_detail_info";

    public static final String PAGE_DISCOUNT_DETAIL = "discount_detail";
    public static final String PAGE_DISCOUNT_GOODS_LIST = "discount_goods_list";

    public static final String PAGE_TUAN_DETAIL = "tuan_detail";

    public static final String PAGE_MAIN = "main";

    public static final String PAGE_HISTORY = "history";

    public static final String PAGE_DISCOUNT_COUPON_DETAIL = "discount_coupon_detail";

    public static final String PAGE_FAVORITE_BIZ_LIST = "favorite_biz_list";

    // define the constant for log_from_index param
    public static final int NONE_INDEX = -1;

    // define the constant for log_from_address param
    public static final String ADDR_FROM_NOOP = "0";
    /**
     * Address source codes for log_from_address; ADDR_FROM_NOOP marks no source.
     */
    public static final String ADDR_FROM_INPUT = "1";
    public static final String ADDR_FROM_CLICK = "2";
    public static final String ADDR_FROM_USER_FAV = "3";

    // define the constant for log_from_keyword param
    public static final String KEYWORD_FROM_NOOP = "0";
    /**
     * Keyword source codes for log_from_keyword, spaced in hundreds; KEYWORD_FROM_NOOP marks no
     * source.
     */
    public static final String KEYWORD_FROM_INPUT = "100";
    public static final String KEYWORD_FROM_CLICK = "200";
    public static final String KEYWORD_FROM_VOICE = "300";

    // define the constant for some standard param
    public static final String SP_FROM_PAGE = "log_from_page";
    /**
     * Standard field names used as the keys in put.
     */
    public static final String SP_FROM_INDEX = "log_from_index";
    public static final String SP_FROM_ADDRESS = "log_from_address";
    public static final String SP_FROM_KEYWORD = "log_from_keyword";

    /**
     * Pairs are kept in insertion order; putting the same field twice keeps both pairs, and both
     * appear in the output.
     */
    private List<NameValuePair> mParams = new ArrayList<NameValuePair>();

    public void put(String field, String value) {
        // Null or empty values are dropped, so the field is left out rather than sent as an empty
        // assignment. Example: put(log_from_page, search) followed by put(log_from_keyword, "")
        // makes get return log_from_page=search.
        if (!TextUtils.isEmpty(value)) {
            mParams.add(new BasicNameValuePair(field, value));
        }
    }

    public String get() {
        // Joins the pairs with & and form-encodes names and values as UTF-8, so a space becomes +;
        // an empty list gives an empty string.
        return URLEncodedUtils.format(mParams, "UTF-8");
    }
}
