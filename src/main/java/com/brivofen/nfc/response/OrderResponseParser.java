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
                String 	 code =  jsonObject.optString("code");
                info.terminalId = code;
            }
            if (jsonObject.has("msg")) {
                String msg = jsonObject.optString("msg");
                info.batchNo = msg;
            }

            if (jsonObject.has("data")) {

                String data_Str = jsonObject.optString("data");
                info.operatorId = data_Str;
                
                JSONObject data_Object = new JSONObject(data_Str);
                
                String merchant_code = data_Object.optString("merchantCode");
                info.remark = merchant_code;
                
                String trans_type = data_Object.optString("transType");
                info.reserved2 = trans_type;
                
                String instruct_code = data_Object.optString("instructCode");
                info.note = instruct_code;
                
                String out_order_id = data_Object.optString("outOrderId");
                info.channel = out_order_id;
                
                long total_amount = data_Object.optLong("totalAmount");
                info.timestamp = total_amount;
                
                String trans_time = data_Object.optString("transTime");
                info.reserved1 = trans_time;
            }
            return info;
        } catch (JSONException e) {
            throw new ResponseException("103");
        }
    }
}
