package com.ixsarix.android.college.netapi;

/**
 * 网页接口基类：base of the APIs on the old WEB/mobile .aspx pages (AppTaskingEtgApi); they load
 * through JsonDataApi like the other old APIs.
 */
public class WebDataApi extends JsonDataApi {
}
