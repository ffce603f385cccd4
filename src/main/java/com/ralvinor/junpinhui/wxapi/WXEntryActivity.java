/*
 * Receives results that the WeChat Open SDK sends back to the app and passes them on to the rest
 * of the app. onCreate hands the launching intent to the shared api object held by
 * TripartiteManager, which calls back onReq or onResp on this activity. onResp logs the result
 * and, on success, forwards a login code or a mini-program's returned message through LiveDataBus
 * under fixed keys that observers elsewhere must use. The activity then finishes in every case, so
 * it never stays on screen.
 */
package com.ralvinor.junpinhui.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.selvizo.xijiu.util.FileLog;
import com.selvizo.xijiu.util.LiveDataBus;
import com.selvizo.xijiu.util.TripartiteManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    final String TAG = WXEntryActivity.class.getSimpleName();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this activity as the handler is what routes the SDK's callbacks to onReq and
        // onResp below.
        TripartiteManager.getInstance().api.handleIntent(getIntent(), this);

    }

    /**
     * Requests started from the other app are ignored; only responses are handled.
     */
    public void onReq(BaseReq req) {

    }

    public void onResp(BaseResp resp) {
        // the full response may carry the auth code, so only its type and result are logged
        FileLog.i(TAG, "onResp type = " + resp.getType() + ", errCode = " + resp.errCode);

        // Only ERR_OK forwards data; cancel, denial and any other code are just logged.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                FileLog.i(TAG, "onResp OK");

                //登录
                if (resp instanceof SendAuth.Resp) {
                    // The login code is posted under the key weChatCode, so observers must use
                    // exactly that key.
                    String code = ((SendAuth.Resp) resp).code;
                    FileLog.i(TAG, "微信登录 code received");
                    LiveDataBus.get().with("weChatCode").postValue(code);
                }


                //小程序返回
                if (resp instanceof WXLaunchMiniProgram.Resp) {


                    // The two instanceof checks are separate ifs, so a successful response of any
                    // other type posts nothing.
                    WXLaunchMiniProgram.Resp response = (WXLaunchMiniProgram.Resp) resp;
                    String extMsg = response.extMsg;  //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性

                    FileLog.i(TAG, "onResp: " + response.errCode);

                    // The message goes out under the key weChatPayCode, which observers must
                    // match.
                    LiveDataBus.get().with("weChatPayCode").postValue(extMsg);

                }


                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                FileLog.i(TAG, "onResp ERR_USER_CANCEL ");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                FileLog.i(TAG, "onResp ERR_AUTH_DENIED");
                break;
            default:
                FileLog.i(TAG, "onResp default errCode " + resp.errCode);
                break;
        }

        // Reached after every branch, so the activity closes whether the result succeeded or not.
        WXEntryActivity.this.finish();

    }
}
