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
                memberResponse.code = jsonObject.optString("code");
            }
            if (jsonObject.has("msg")) {
                memberResponse.msg = jsonObject.optString("msg");
            }
            if (jsonObject.optJSONObject("data") != null) {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                
                memberResponse.memberId = dataObj.optString("memberId");
                memberResponse.orderId = dataObj.optString("orderId");

                memberResponse.merchantName = dataObj.optString("merchantName");

            }

            return memberResponse;
        } catch (JSONException e) {
            throw new ResponseException("103");
        }
    }
}
