package com.brivofen.nfc.response;

import com.brivofen.nfc.exception.ResponseException;
import com.brivofen.nfc.model.PaymentInfoBase;
import com.brivofen.nfc.model.PaymentInfoExtended;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单解析器<br>
 * 
 */
public final class OrderResponseParser implements ResponseParser {

    /**
     * 解析报文<br>
     */
    @Override
    public final PaymentInfoBase parse (String json) throws ResponseException {
        PaymentInfoExtended info = new PaymentInfoExtended();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("code")) {
                info.code = jsonObject.optString("code");
            }
            if (jsonObject.has("msg")) {
                info.msg = jsonObject.optString("msg");
            }

            if (jsonObject.has("data")) {

                String data_Str = jsonObject.optString("data");
                info.data = data_Str;
                
                JSONObject data_Object = new JSONObject(data_Str);
                
                info.merchantCode = data_Object.optString("merchantCode");
                
                info.transType = data_Object.optString("transType");
                
                info.instructCode = data_Object.optString("instructCode");
                
                info.outOrderId = data_Object.optString("outOrderId");
                
                info.totalAmount = data_Object.optLong("totalAmount");
                
                info.transTime = data_Object.optString("transTime");
            }
            return info;
        } catch (JSONException e) {
            throw new ResponseException("103");
        }
    }
}
