/*
 * Builds Fence beans from the "data" array of a successful server reply, copying the car ID, area
 * name, IO type and three coordinate values for each entry. It returns null when the reply is
 * flagged unsuccessful, the array is missing or empty, or the JSON is malformed. Entries that are
 * not objects are skipped.
 */
package com.belvalix.cargroup.net;

import com.belvalix.cargroup.bean.Fence;
import com.belvalix.cargroup.util.IParseBase;
import com.belvalix.cargroup.util.ParseBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseFenceList extends ParseBase implements
        IParseBase<List<Fence>> {
    @Override
    public List<Fence> parseFromJson(String json) {
        List<Fence> carFenceList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (parseResult(json)) {
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    carFenceList = new ArrayList<Fence>();
                    for (int i = 0; i <= data.length() - 1; i++) {
                        JSONObject carFenceObj = data.optJSONObject(i);
                        if (carFenceObj != null) {
                            Fence carFence = new Fence();
                            carFence.setCarID(carFenceObj.optInt("carID"));
                            carFence.setAREANAME(carFenceObj.optString("AREANAME"));
                            // optDouble yields NaN rather than 0 for a missing or non-numeric
                            // coordinate, unlike the optInt fields, which default to 0.
                            carFence.setLATLT(carFenceObj.optDouble("LATLT"));
                            carFence.setLONLT(carFenceObj.optDouble("LONLT"));
                            carFence.setLONRB(carFenceObj.optDouble("LONRB"));
                            carFence.setIOTYPE(carFenceObj.optInt("IOTYPE"));
                            carFenceList.add(carFence);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carFenceList;
    }
}
