package com.brivofen.nfc.response;

import com.brivofen.nfc.exception.ResponseException;
import com.brivofen.nfc.model.PaymentInfoBase;
import com.brivofen.nfc.model.PaymentInfoDraft;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token应答报文解析器<br>
 * 
 */
public final class TokenResponseParser implements ResponseParser {
    /**
     * 解析报文<br>
     */
    @Override
    public final PaymentInfoBase parse (String json) throws ResponseException {
        PaymentInfoDraft info = new PaymentInfoDraft();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("code")) {
                info.code = jsonObject.optString("code");
            }
            if (jsonObject.has("msg")) {
                info.msg = jsonObject.optString("msg");
            }

            if (jsonObject.has("data")) {

                JSONObject data_Object = new JSONObject(jsonObject.optString("data"));

                info.token = data_Object.optString("token");

                info.merchantName = data_Object.optString("merchantName");

            }
            return info;
        } catch (JSONException e) {
            throw new ResponseException("103");
        }
    }
}
