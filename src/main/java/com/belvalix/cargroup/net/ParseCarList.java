package com.belvalix.cargroup.net;

import com.belvalix.cargroup.bean.Car;
import com.belvalix.cargroup.util.IParseBase;
import com.belvalix.cargroup.util.ParseBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 解析车辆列表
 */
public class ParseCarList extends ParseBase implements
        IParseBase<List<Car>> {

    @Override
    public List<Car> parseFromJson(String json) {
        List<Car> carList = null;
        try {
            JSONArray data = new JSONArray(json);
            if (data != null && data.length() > 0) {
                carList = new ArrayList<Car>();
                createCarTree(data, -1, carList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carList;
    }

    private void createCarTree(JSONArray data, int parent, List<Car> carList) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject temp = data.optJSONObject(i);
            int flag = temp.optInt("type");
            if (flag == 0) {
                Car group = new Car();
                group.setObjid(temp.optInt("objid"));
                group.setObjpid(parent);
                group.setText(temp.optString("text_old"));
                group.setCar_count(temp.optInt("car_count"));
                group.setIconCls(temp.optString("iconCls"));
                JSONArray children = temp.optJSONArray("children");//创建子节点
                if (children != null && children.length() > 0) {
                    createCarTree(children, group.getObjid(), carList);//递归
                }
                carList.add(group);

            } else {
                Car car = new Car();
                car.setObjid(temp.optInt("objid"));
                car.setObjpid(parent);
                car.setText(temp.optString("text"));
                car.setOnline(temp.optInt("isonline") == 1);
                car.setLeaf(temp.optBoolean("leaf"));
                car.setIconCls(temp.optString("iconCls"));
                carList.add(car);
            }
        }
    }
}
