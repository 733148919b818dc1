package com.brivofen.nfc.response;

import com.brivofen.nfc.exception.ResponseException;
import com.brivofen.nfc.model.MemberResponse;
import com.brivofen.nfc.model.PaymentInfoBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class MemberResponseParser implements ResponseParser {

    @Override
    public final PaymentInfoBase parse (String json) throws ResponseException {
        MemberResponse memberResponse = new MemberResponse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("code")) {
                String code = jsonObject.optString("code");
                memberResponse.code = code;
            }
            if (jsonObject.has("msg")) {
                String msg = jsonObject.optString("msg");
                memberResponse.msg = msg;
            }
            if (jsonObject.optJSONObject("data") != null) {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                
                String member_id = dataObj.optString("memberId");
                memberResponse.memberId = member_id;
                String orderid = dataObj.optString("orderId");
                memberResponse.orderId = orderid;

                String merchantName = dataObj.optString("merchantName");
                memberResponse.merchantName = merchantName;

            }

            return memberResponse;
        } catch (JSONException e) {
            throw new ResponseException("103");
        }
    }
}
