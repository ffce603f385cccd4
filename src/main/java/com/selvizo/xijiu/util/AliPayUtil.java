/*
 * Opens a mini program in the Alipay app by starting a view intent on an alipays scheme URI, with
 * the target URL encoded as UTF-8 into its url parameter.
 */
package com.selvizo.xijiu.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝小程序跳转
 */
public class AliPayUtil {
    public static void openAliMiniProgram(Activity activity, String url) throws UnsupportedEncodingException {
        Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url, "UTF-8"));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
