// Stand-in for the closed old WeChat SDK (libammsdk, no Maven artifact), so the app's code runs: the answer to a payment request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
