/*
 * Keeps one group order as JSON under a single key in the app's private shared preferences,
 * converting it with Gson. addMember and activateOrder read the stored record through
 * getGroupOrderInfo, change it in memory, serialize it and write it back through
 * updateGroupOrderInfo. resetGroupOrder stores an empty string, which getGroupOrderInfo reads as
 * no order and turns into null. On an empty store, addMember creates the record and makes that
 * first member the active one.
 */
package io.jalrivik.basic.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.dao.GroupOrderInfo;
import io.jalrivik.basic.util.helper.dao.GroupOrderMember;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderHelper {

    private static final String TAG = "BusinessHelper";
    /**
     * Key under which the JSON is kept; changing it leaves previously stored orders unreachable
     * through this class.
     */
    private static String GROUP_ORDER_PREF = "GROUP_ORDER_PREF_1.0";

    public static void addMember(Context context, String member) {

        Gson gson = new Gson();
        GroupOrderInfo groupOrderInfo = getGroupOrderInfo(context);
        String jsonObj;

        if (groupOrderInfo != null) {
            // Members added to an existing order are not marked active, and names are not checked
            // for duplicates, so adding the same name twice stores two entries.
            groupOrderInfo.getMembers().add(new GroupOrderMember(member));
            jsonObj = gson.toJson(groupOrderInfo);

        } else {
            GroupOrderInfo newGroupOrderInfo = new GroupOrderInfo();
            List<GroupOrderMember> members = new ArrayList<>();
            members.add(new GroupOrderMember(member, true));
            newGroupOrderInfo.setMembers(members);
            newGroupOrderInfo.setActiveMember(member);
            jsonObj = gson.toJson(newGroupOrderInfo);
        }

        updateGroupOrderInfo(context, jsonObj);

    }

    public static void activateOrder(Context context) {

        Gson gson = new Gson();
        GroupOrderInfo groupOrderInfo = getGroupOrderInfo(context);
        String jsonObj;

        // With no stored order nothing is written, so calling this before any addMember has no
        // effect.
        if (groupOrderInfo != null) {
            groupOrderInfo.setActive(true);
            jsonObj = gson.toJson(groupOrderInfo);
            updateGroupOrderInfo(context, jsonObj);
        }
    }


    private static void updateGroupOrderInfo(Context context, String jsonObj) {
        SharedPreferences settings = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(GROUP_ORDER_PREF, jsonObj);
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // ignored here.
        editor.commit();
    }


    public static GroupOrderInfo getGroupOrderInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        String info = sharedPreferences.getString(GROUP_ORDER_PREF, "");
        // An empty string is both the default for a missing key and the value resetGroupOrder
        // writes, so both cases return null.
        if (!info.isEmpty()) {
            Gson gson = new Gson();
            return gson.fromJson(info, GroupOrderInfo.class);
        }
        return null;
    }

    public static void resetGroupOrder(Context context) {
        SharedPreferences settings = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(GROUP_ORDER_PREF, "");
        editor.commit();
    }
}
