/*
 * Parses a user reply into a User: the user id from "data", plus one UserInfo for each object in
 * its "users" array. UserPreference.getUserInfo uses this class to rebuild the user from the JSON
 * kept in shared preferences.
 */
package com.belvalix.cargroup.net;

import com.belvalix.cargroup.bean.User;
import com.belvalix.cargroup.bean.UserInfo;
import com.belvalix.cargroup.util.IParseBase;
import com.belvalix.cargroup.util.ParseBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUser extends ParseBase implements IParseBase<User> {

    @Override
    public User parseFromJson(String json) {
        // Created up front, so a false success flag or malformed JSON still returns an empty User
        // rather than null.
        User user = new User();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (parseResult(json)) {
                JSONObject data = jsonObject.optJSONObject("data");
                user.setUserid(data.optString("userid"));
                JSONArray users = data.optJSONArray("users");
                // When users is missing or empty, setUsers is never called and the User keeps its
                // bean default. A non-empty array holding no objects yields an empty list.
                if (users != null && users.length() > 0) {
                    List<UserInfo> uis = new ArrayList<UserInfo>();
                    for (int i = 0; i <= users.length() - 1; i++) {
                        JSONObject userBean = users.optJSONObject(i);
                        if (userBean != null) {
                            UserInfo ui = new UserInfo();
                            ui.setUsername(userBean.optString("username"));
                            ui.setUserpass(userBean.optString("userpass"));
                            ui.setFlname(userBean.optString("flname"));
                            ui.setPrivilege(userBean.optString("privilege"));
                            ui.setTel(userBean.optString("tel"));
                            ui.setEmail(userBean.optString("email"));
                            ui.setConame(userBean.optString("coname"));
                            ui.setAddress(userBean.optString("address"));
                            ui.setRemark(userBean.optString("remark"));
                            ui.setF_username(userBean.optString("f_username"));
                            uis.add(ui);
                        }
                    }
                    user.setUsers(uis);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return user;
    }
}
