// Stand-in for the closed old WeChat SDK (libammsdk, no Maven artifact), so the app's code runs:
// makes the handle to a stand-in WeChat that is always installed. It keeps the last request in
// lastRequest and answers: a share (SendMessageToWX) as sent (ERR_OK), a login (SendAuth) as
// cancelled (ERR_USER_CANCEL) and a payment (PayReq) as not paid (ERR_USER_CANCEL), unless a test
// called setNextResult. Like WeChat it then opens the app's <package>.wxapi.WXEntryActivity
// (WXPayEntryActivity for a payment) if the app has one, whose handleIntent gets the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    /** The last request the app sent to WeChat, for tests to read. */
    public static volatile BaseReq lastRequest;

    private static Integer sNextResult;
    private static BaseResp sPendingResp;
    private static final String EXTRA_RESP = "_wxapi_standin_resp";

    /**
     * For tests only (nothing in the app calls it): the errCode WeChat gives to the next request,
     * e.g. BaseResp.ErrCode.ERR_OK to make the next login or payment succeed.
     */
    public static synchronized void setNextResult(int errCode) {
        sNextResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static synchronized BaseResp answer(BaseReq req) {
        Integer forced = sNextResult;
        sNextResult = null;
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp r = new SendAuth.Resp();
            r.state = ((SendAuth.Req) req).state;
            r.errCode = forced != null ? forced : BaseResp.ErrCode.ERR_USER_CANCEL;
            if (r.errCode == BaseResp.ErrCode.ERR_OK) {
                r.code = UUID.randomUUID().toString();
            }
            resp = r;
        } else if (req instanceof PayReq) {
            PayResp r = new PayResp();
            r.prepayId = ((PayReq) req).prepayId;
            r.extData = ((PayReq) req).extData;
            r.errCode = forced != null ? forced : BaseResp.ErrCode.ERR_USER_CANCEL;
            resp = r;
        } else {
            resp = new SendMessageToWX.Resp();
            resp.errCode = forced != null ? forced : BaseResp.ErrCode.ERR_OK;
        }
        resp.transaction = req.transaction;
        lastRequest = req;
        sPendingResp = resp;
        return resp;
    }

    private static synchronized BaseResp takePending() {
        BaseResp resp = sPendingResp;
        sPendingResp = null;
        return resp;
    }

    private static class StandIn implements IWXAPI {
        private final Context mContext;

        StandIn(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp = answer(req);
            String pkg = mContext.getPackageName();
            Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi."
                    + (resp instanceof PayResp ? "WXPayEntryActivity" : "WXEntryActivity"))
                    .putExtra(EXTRA_RESP, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mContext.getPackageManager().resolveActivity(intent, 0) != null) {
                mContext.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.getBooleanExtra(EXTRA_RESP, false)) {
                return false;
            }
            BaseResp resp = takePending();
            if (resp == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
