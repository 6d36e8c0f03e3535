/*
 * Turns a server reply holding an "alarmlist" array into Alarm beans. The reply's UtcDate
 * constructor wrappers are stripped first so org.json can parse it, then the success flag read by
 * ParseBase gates the read. Each object's gpsTime is taken as epoch milliseconds and formatted
 * with SysPara.Format_Date. The result is null when the reply fails, has no alarms or is
 * malformed.
 */
package com.belvalix.cargroup.net;

import android.text.format.DateFormat;

import com.belvalix.cargroup.bean.Alarm;
import com.belvalix.cargroup.util.IParseBase;
import com.belvalix.cargroup.util.ParseBase;
import com.belvalix.cargroup.util.SysPara;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseAlarmList extends ParseBase implements IParseBase<List<Alarm>> {

    @Override
    public List<Alarm> parseFromJson(String json) {
        List<Alarm> alarmList = null;
        try {
            // Unwraps each new UtcDate(...) call to its bare argument, so "new UtcDate(123)"
            // becomes "123"; without this the JSONObject constructor below rejects the text.
            json = json.replaceAll("new UtcDate\\(([^)]*)\\)", "$1");//代替
            JSONObject jsonObject = new JSONObject(json);
            if (parseResult(json)) {
                JSONArray data = jsonObject.optJSONArray("alarmlist");
                // A missing or empty array leaves the result null rather than an empty list.
                if (data != null && data.length() > 0) {
                    alarmList = new ArrayList<Alarm>();
                    for (int i = 0; i <= data.length() - 1; i++) {
                        JSONObject alarmObj = data.optJSONObject(i);
                        if (alarmObj != null) {
                            Alarm carAlarm = new Alarm();
                            carAlarm.setAlarmID(alarmObj.optInt("alarmID"));
                            carAlarm.setCarID(alarmObj.optInt("carID"));
                            carAlarm.setAlarm(alarmObj.optString("alarm"));
                            Date d = new Date();
                            d.setTime(alarmObj.optLong("gpsTime"));
                            carAlarm.setGpsTime(DateFormat.format(SysPara.Format_Date, d).toString());
                            alarmList.add(carAlarm);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alarmList;
    }

}
