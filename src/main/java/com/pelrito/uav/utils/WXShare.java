/*
 * Sends text or web-page shares to WeChat through its open SDK and reports the outcome back
 * through a listener. Call register to register the app id and a local-broadcast receiver before
 * sharing, and call unregister when finished. The share methods return this for chaining. The
 * result arrives later as a Response stored under EXTRA_RESULT in an ACTION_SHARE_RESPONSE local
 * broadcast, and the receiver turns it into onSuccess, onCancel or onFail.
 */
package com.pelrito.uav.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXShare {

    /**
     * These scene constants are the values expected for the shareTo argument, which is copied
     * unchanged into req.scene.
     */
    public static final int WXSceneSession = 0;
    public static final int WXSceneTimeline = 1;
    public static final int WXSceneFavorite = 2;
    /**
     * The receiver reads the result under this extra key and filters only on this action.
     */
    public static final String EXTRA_RESULT = "result";
    public static final String ACTION_SHARE_RESPONSE = "action_wx_share_response";
    /**
     * Used both when creating the API object and when registering it in register.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String AppSecret = "YOUR_WX_APP_SECRET";
    private final IWXAPI api;
    private final Context context;
    /**
     * Stays null until register is called.
     */
    private ResponseReceiver receiver;
    /**
     * May be null, in which case incoming results are read and then ignored.
     */
    private OnResponseListener listener;

    public WXShare(Context context) {
        api = WXAPIFactory.createWXAPI(context,APP_ID);
        this.context = context;
    }

    /**
     * Must run before a share so that the result broadcast has a receiver listening for it.
     */
    public WXShare register(){
        api.registerApp(APP_ID);
        // 建立广播接收器接收分享回调并处理
        receiver = new ResponseReceiver();
        IntentFilter filter = new IntentFilter(ACTION_SHARE_RESPONSE);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return this;
    }

    public void unregister(){
        // Both calls sit in one try block, so a failure is only printed, and if unregisterApp
        // throws, the receiver is never unregistered.
        try{
            api.unregisterApp();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public WXShare shareText(String text,int shareTo){
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The same text serves as both the shared content and the message description.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = shareTo;
        api.sendReq(req);
        return this;
    }

    /**
     * Copies a BaseResp into a Parcelable so it can travel as an Intent extra; the public fields
     * redeclare the base fields, and the receiver reads these copies.
     */
    public static class Response extends BaseResp implements Parcelable{

        public int errCode;
        public String errStr;
        public String transaction;
        public String openId;

        private int type;
        private boolean checkResult;

        public final static Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel source) {
                return new Response(source);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };

        /**
         * getType and checkArgs are methods on the base object, so their results are captured once
         * here and returned from the overrides below.
         */
        public Response(BaseResp o){
            this.errCode = o.errCode;
            this.errStr = o.errStr;
            this.transaction = o.transaction;
            this.openId = o.openId;
            this.type = o.getType();
            this.checkResult = o.checkArgs();
        }

        @Override
        public int getType() {
            return this.type;
        }

        @Override
        public boolean checkArgs() {
            return this.checkResult;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order written here must match the read order in the Parcel constructor
         * exactly, or the values shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.errCode);
            dest.writeString(this.errStr);
            dest.writeString(this.transaction);
            dest.writeString(this.openId);
            dest.writeInt(this.type);
            // A boolean is stored as one byte, 1 or 0, and read back as true when nonzero.
            dest.writeByte(this.checkResult?(byte)1:(byte)0);
        }

        protected Response(Parcel in) {
            this.errCode = in.readInt();
            this.errStr = in.readString();
            this.transaction = in.readString();
            this.openId = in.readString();
            this.type = in.readInt();
            this.checkResult = in.readByte()!=0;
        }
    }

    public WXShare shareUrl(String url, String title, String content, int shareTo){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The thumbnail is always the launcher icon; if decoding returns null, a toast is shown
        // and the share still goes out with no thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        if(thumb == null){
            Toast.makeText(context,"图片不能为空",Toast.LENGTH_SHORT).show();
        }else{
            // Passes true because the bitmap is used only to build the thumbnail and can be
            // recycled once it has been turned into bytes.
            msg.thumbData = bmpToByteArray(thumb,true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = shareTo;
        api.sendReq(req);
        return this;
    }

    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The bytes are written to the stream before recycle runs, so recycling afterwards does
        // not affect the result.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect on bytes that have already been copied
            // out.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public IWXAPI getApi(){
        return api;
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    private class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives a null response, which is ignored in the same way as a missing
            // listener.
            Response response = intent.getParcelableExtra(EXTRA_RESULT);

            if(listener != null && response != null){
                // ERR_OK maps to onSuccess and ERR_USER_CANCEL maps to onCancel; any other code
                // becomes onFail with a fixed reason text.
                if(response.errCode == BaseResp.ErrCode.ERR_OK){
                    listener.onSuccess();
                }else if(response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                    listener.onCancel();
                }else{
                    String reason;
                    // Only auth-denied and unsupported get their own reason text; every other
                    // error code shares the default text.
                    switch (response.errCode){
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            reason = "发送被拒绝";
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                            reason = "不支持错误";
                            break;
                        default:
                            reason = "发送返回";
                    }
                    listener.onFail(reason);
                }
            }
        }
    }

    /**
     * Produces the type followed by the current time in milliseconds, or the milliseconds alone
     * when type is null; two calls with the same type in the same millisecond return equal ids.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
