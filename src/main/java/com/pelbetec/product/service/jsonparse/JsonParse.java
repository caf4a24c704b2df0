/*
 * Turns server JSON into models: one VPN account from a response's "data" object, and a list of
 * VPN items from an array. Both use the opt getters, so a missing key gives an empty string or 0
 * rather than an exception.
 */
package com.pelbetec.product.service.jsonparse;

import android.content.Context;

import com.pelbetec.product.service.model.VpnAccount;
import com.pelbetec.product.service.model.VpnItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这里专门写逻辑代码来解析服务器返回来的数据。
 */
public class JsonParse {

    /**
     * Returns null when there is no "data" object. Otherwise all four fields are set, with missing
     * keys as empty strings. The Context is not used.
     */
    public static VpnAccount getVpnAccount(JSONObject returnObj, Context ctx) {

        if(returnObj.equals(""))
            return null;
        VpnAccount vpnAccount = null;
        JSONObject dataObj = returnObj.optJSONObject("data");
        if(dataObj != null) {
            vpnAccount = new VpnAccount();
            vpnAccount.setDate(dataObj.optString("vdate"));
            vpnAccount.setName(dataObj.optString("vusername"));
            vpnAccount.setPwd(dataObj.optString("vpassword"));
            vpnAccount.setUrl(dataObj.optString("vurl"));
        }
        return vpnAccount;
    }

    /**
     * A null array gives an empty list, never null. Items keep the array's order, one per element.
     */
    public static ArrayList<VpnItem> getVpnItems(JSONArray dataObj) {

        ArrayList<VpnItem> returnItems = new ArrayList<VpnItem>();
        if(dataObj != null) {
            int count = dataObj.length();
            for(int i = 0; i < count; i++) {
                JSONObject objTemp = dataObj.optJSONObject(i);
                VpnItem itemTemp = new VpnItem();
                itemTemp.setName(objTemp.optString("vpnname"));
                itemTemp.setStone(objTemp.optInt("vpnstone"));
                itemTemp.setType(objTemp.optString("vpntype"));
                returnItems.add(itemTemp);
            }
        }
        return returnItems;
    }
}
