/*
 * Builds WeChat SDK requests to open a mini program or to share a text link, a web page card, a
 * mini-program card or an image, and sends each through the shared api object held by
 * TripartiteManager. Each share fills a WXMediaMessage, wraps it in a SendMessageToWX.Req with a
 * timestamped transaction id and a target scene, then calls sendReq. Thumbnails come either from
 * the bundled mipmap, decoded synchronously, or from a URL loaded through Glide. In the URL case
 * the request is sent later from the load callback, so the public method returns before anything
 * is sent. Every thumbnail passes through bitMap2ByteArr, which recycles the bitmap it is given.
 */
package com.selvizo.xijiu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvizo.xijiu.BuildConfig;
import com.selvizo.xijiu.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * @Description 微信 工具类
 */
public class WeChatUtil {
    //小程序跳转
    public static void openWXMiniProgram(String  router) {
        // The launch type is fixed to release here, while shareMiniProgram takes its type from
        // BuildConfig; no install check is made before sending.
        FileLog.i("WeChatUtil",router);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = router;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        TripartiteManager.getInstance().api.sendReq(req);
    }

    /**
     * description: 分享会话
     */
    public static void shareURLToSceneSession(String url, String shareTitle,String desc,String shareImg, Context context) throws Exception {
        // shareURL takes context before shareImg, so the argument order differs from this
        // wrapper's own order.
        shareURL(url,shareTitle,desc,context,shareImg,SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * description: 分享朋友圈
     */
    public static void shareURLToTimeline(String url, String title, String desc, String imgUrl, Context context) throws Exception {
        // Posts url to Moments as a plain text message, not a web page card. The same text is
        // used as the description.
        WXTextObject textObj = new WXTextObject();
        textObj.text = url;
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = url;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Example: a send at millisecond count 1234 gets the transaction "text1234".
        req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        TripartiteManager.getInstance().api.sendReq(req);
    }

    /**
     * description: 分享H5网页
     */
    public static void shareURL(String url, String shareTitle,String desc, Context context,String shareImg,int channel) throws Exception {
        // The check runs before anything is built, so callers must catch this checked Exception
        // when WeChat is missing.
        if(!TripartiteManager.getInstance().api.isWXAppInstalled()){
            throw  new Exception("未安装微信APP");
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareTitle;//标题
        msg.description = desc;//描述
        // A null or empty image URL takes this synchronous branch, and the request is sent before
        // the method returns.
        if (TextUtils.isEmpty(shareImg)){//加载本地资源
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.xijiu);
            // If decoding yields null, thumbData stays unset and the card is still sent without a
            // thumbnail.
            if (bmp!=null){
                msg.thumbData =bitMap2ByteArr(bmp);//图片
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction =buildTransaction("webpage");
            req.message = msg;
            req.scene = channel;
            TripartiteManager.getInstance().api.sendReq(req);
        }else {//加载网络资源
            // msg is captured by the callback and completed only when Glide delivers the bitmap,
            // possibly after this method has returned.
            getBitmap(context, shareImg, new GlideLoadBitmapCallback() {
                @Override
                public void success(Bitmap bit) {
                    // A null bitmap ends the share with nothing sent, and fail() is empty, so a
                    // failed load also sends nothing.
                    if (bit==null){
                        return;
                    }else {
                        // The image is forced to 300x200 whatever its aspect ratio, so a 600x600
                        // source is squeezed to 3:2.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bit, 300, 200, true);
                        if (thumbBmp!=null){
                            msg.thumbData =bitMap2ByteArr(thumbBmp);//图片
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction =buildTransaction("webpage");
                        req.message = msg;
                        req.scene = channel;
                        TripartiteManager.getInstance().api.sendReq(req);
                    }
                }
                @Override
                public void fail() {
                }
            });
        }

    }

    /**
     * description: 分享小程序
     */
    public static void shareMiniProgram(String webpageUrl, String title, String desc, String routerUrl, Context context,String shareImg)throws Exception {
        if(!TripartiteManager.getInstance().api.isWXAppInstalled()){
            throw  new Exception("未安装微信APP");
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;//兼容分享到聊天页
        // The type comes from the build configuration instead of the fixed release type used by
        // openWXMiniProgram.
        miniProgramObj.miniprogramType = BuildConfig.miniprogramType;//小程序类型
        //小程序各种类型-开发版/测试版/体验版
        miniProgramObj.userName = "YOUR_SHARE_MINI_PROGRAM_ID";//小程序的原始ID
        miniProgramObj.path = routerUrl;//小程序的具体页面
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;//分享页面的标题
        msg.description = desc;
        if (TextUtils.isEmpty(shareImg)){//加载本地资源
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.xijiu);
            if (bmp!=null){
                msg.thumbData =bitMap2ByteArr(bmp);//图片
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction =buildTransaction("miniProgram");
            req.message = msg;
            // Mini-program cards always go to the chat session scene; there is no channel
            // parameter here.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            TripartiteManager.getInstance().api.sendReq(req);
        }else {//加载网络资源
            getBitmap(context, shareImg, new GlideLoadBitmapCallback() {
                @Override
                public void success(Bitmap bit) {
                    if (bit==null){
                        return;
                    }else {
                        // As in shareURL, the thumbnail is stretched to a fixed 300x200.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bit, 300, 200, true);
                        if (thumbBmp!=null){
                            msg.thumbData =bitMap2ByteArr(thumbBmp);//图片
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction =buildTransaction("miniProgram");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        TripartiteManager.getInstance().api.sendReq(req);
                    }
                }
                @Override
                public void fail() {
                }
            });
        }

    }

    /**
     * description: 微信分享本地图片
     */
    public static void  sharePoster(Bitmap bitmap)throws Exception {
        if(!TripartiteManager.getInstance().api.isWXAppInstalled()){
            throw  new Exception("未安装微信APP");
        }
        // Only this 31x45 copy is recycled by bitMap2ByteArr, so the caller's bitmap, which is
        // embedded whole in imageObj, stays usable.
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,31,45,true);
        WXImageObject imageObj = new WXImageObject(bitmap);//微信分享图片
        WXMediaMessage msg =  new WXMediaMessage();
        msg.mediaObject = imageObj;
        msg.thumbData =bitMap2ByteArr(thumbnail);//图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        TripartiteManager.getInstance().api.sendReq(req);
    }

    /**
     * Receives the result of getBitmap; success may be handed a null bitmap, and implementations
     * above treat that as nothing to send.
     */
    static abstract class GlideLoadBitmapCallback {
        /* 图片下载成功
         */
        public abstract void success(Bitmap bit);

        /* 图片下载失败
         */
        public abstract void fail();

    }

    /**
     * Glide ties the load to the given context's lifecycle and calls success with the decoded
     * bitmap once it is ready.
     */
    public static void getBitmap(Context context, String url, GlideLoadBitmapCallback callback) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callback.success(resource);
                    }
                });
    }
    private static String buildTransaction(final String type) {
        // Appends the current millisecond count to the type, so "img" sent at 1234 becomes
        // "img1234"; a null type yields only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private static byte[] bitMap2ByteArr(Bitmap bitmap){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 1 has no effect; the input bitmap is recycled
        // afterwards and must not be used again by the caller.
        bitmap.compress(Bitmap.CompressFormat.PNG, 1, output);
        byte[] result = output.toByteArray();
        //回收bitmap空间
        bitmap.recycle();
        return result;
    }
}
