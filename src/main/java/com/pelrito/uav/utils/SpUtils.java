/*
 * Stores the home-screen location and address, the flier licence names and levels, the UAV maker
 * and type lists and the home limit-area list in one private SharedPreferences file. Callers get
 * the single object through getInstance, which also swaps in a fresh shared editor on each call.
 * Location values are saved as colon-joined strings. Lists are saved as Gson JSON arrays and read
 * back one element at a time, and an empty list is returned when a key has never been saved. Every
 * save calls commit, so the write finishes before the method returns.
 */
package com.pelrito.uav.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelrito.uav.model.HomeAviationLimitBean;
import com.pelrito.uav.model.UAVChangShangBean;
import com.pelrito.uav.model.UAVTypeBean;

import java.util.ArrayList;
import java.util.List;

public class SpUtils {
    /**
     * Static, so it is filled by the private constructor the first time getInstance runs and then
     * read by every instance method.
     */
    private static SharedPreferences mSp;
    private static SpUtils spUtils;
    /**
     * Shared by all save methods and replaced on each getInstance call, so a save only works after
     * getInstance has run at least once.
     */
    private static SharedPreferences.Editor mEdit;
    private static final String MY_FLIER_SETTING = "myFlierSetting";
    private static final String MY_FLIER_SETTING_LICENSE_NAME = "myFlierSettingLicenseName";
    private static final String MY_FLIER_SETTING_LICENSE_LEVEL = "myFlierSettingLicenseLevel";
    private static final String MY_UAV_SETTING_CHANG_SHANG = "myUavSettingChangShang";
    private static final String MY_UAV_SETTING_TYPE = "myUavSettingType";
    private static final String HOMOE_LOCATION = "homeLocation";
    private static final String HOMOE_LOCATION_ADDRESS = "homeLocationAddress";
    private static final String HOMOE_LIMIT_AREA = "homeLimitArea";
    private static final String IS_FIRST_USER_APP = "is_first_user_app";

    /**
     * Assigns the static preferences field rather than an instance field, so the first context
     * passed decides which file every later call uses.
     */
    private SpUtils(Context context) {
        mSp = context.getSharedPreferences(MY_FLIER_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * Wraps the context in its application context so the singleton does not hold on to an
     * activity.
     */
    public static SpUtils getInstance(Context context) {
        if (spUtils == null) {
            spUtils = new SpUtils(context.getApplicationContext());
        }
        // Runs on every call, not only the first, which replaces the shared editor each time; mSp
        // is already set by then because the branch above fills it on first use.
        mEdit = mSp.edit();
        return spUtils;
    }
    //首页位置地址
    public void saveLocationAddress(String addr,String province,String city){
        // Saved as "addr:province:city"; the getter splits on ':' and returns index 0 as the
        // address, 1 as the province and 2 as the city.
        mEdit.putString(HOMOE_LOCATION_ADDRESS,addr+":"+province+":"+city);
        mEdit.commit();
    }
    public String[] getLocationAddreess(){
        String addr = mSp.getString(HOMOE_LOCATION_ADDRESS,"");
        // Returns null when nothing is saved or when fewer than three parts come back from the
        // split.
        if(!TextUtils.isEmpty(addr)&&addr.split(":").length>=3){
            return addr.split(":");
        }
        return null;
    }
    //首页位置经纬度
    public void saveLocationLatLng(double latitude,double longitude){
        // Two doubles joined by a colon, for example 39.9 and 116.4 become "39.9:116.4".
        mEdit.putString(HOMOE_LOCATION,latitude+":"+longitude);
        mEdit.commit();
    }

    public com.amap.api.maps.model.LatLng getLocationLatLng(){
        String addr = mSp.getString(HOMOE_LOCATION,"");
        // Double.parseDouble throws NumberFormatException if the stored text holds a part that is
        // not a number.
        if(!TextUtils.isEmpty(addr)&&addr.split(":").length>=2){//纬度=0 经度=1
            return new com.amap.api.maps.model.LatLng(Double.parseDouble(addr.split(":")[0]), Double.parseDouble(addr.split(":")[1]));
        }
        return null;
    }
    /**
     * Reads and parses the stored string twice through getLocationLatLng and returns a boxed null
     * when nothing is saved, so a caller that unboxes into a double must check for null first.
     */
    public Double getLocationLat(){
        if(getLocationLatLng()!=null){
            return getLocationLatLng().latitude;
        }
        return null;
    }
    public Double getLocationLng(){
        if(getLocationLatLng()!=null){
            return getLocationLatLng().longitude;
        }
        return null;
    }

    /**
     * 我的飞手设置保存本地
     *
     * @param list
     */
    public void saveMyFlierLicenceName(List<String> list) {
        // A list such as ["A","B"] is stored as the JSON text ["A","B"].
        Gson gson = new Gson();
        String myFlierSettingLicenseName = gson.toJson(list);
        mEdit.putString(MY_FLIER_SETTING_LICENSE_NAME, myFlierSettingLicenseName);
        mEdit.commit();
    }

    /**
     * 获取我的飞手的证件名称
     *
     * @return
     */
    public List<String> getMyFlierLicenceName() {
        String myFlierSettingLicenseName = mSp.getString(MY_FLIER_SETTING_LICENSE_NAME, "");
        if (!TextUtils.isEmpty(myFlierSettingLicenseName)) {
            JsonParser jsonParser = new JsonParser();
            // getAsJsonArray throws IllegalStateException if the stored text is valid JSON but not
            // an array.
            JsonArray jsonElements = jsonParser.parse(myFlierSettingLicenseName).getAsJsonArray();
            List<String> lists = new ArrayList<>();
            for (JsonElement jsonElement : jsonElements) {
                Gson gson = new Gson();
                String licenceName = gson.fromJson(jsonElement, String.class);
                lists.add(licenceName);
            }
            return lists;
        }
        return new ArrayList<>();
    }

    /**
     * 我的飞手设置保存本地
     *
     * @param list
     */
    public void saveMyFlierLicenceLevel(List<Integer> list) {
        Gson gson = new Gson();
        // Integers are written as JSON numbers, for example [1,2].
        String myFlierSettingLicenseLevel = gson.toJson(list);
        mEdit.putString(MY_FLIER_SETTING_LICENSE_LEVEL, myFlierSettingLicenseLevel);
        mEdit.commit();
    }

    /**
     * 获取我的飞手的证件等级
     *
     * @return
     */
    public List<String> getMyFlierLicenceLevel() {
        String myFlierSettingLicenseLevel = mSp.getString(MY_FLIER_SETTING_LICENSE_LEVEL, "");
        if (!TextUtils.isEmpty(myFlierSettingLicenseLevel)) {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonElements = jsonParser.parse(myFlierSettingLicenseLevel).getAsJsonArray();
            List<String> lists = new ArrayList<>();
            for (JsonElement jsonElement : jsonElements) {
                Gson gson = new Gson();
                String licenceLevel = gson.fromJson(jsonElement, String.class);
                lists.add(licenceLevel);
            }
            return lists;
        }
        return new ArrayList<>();
    }

    /**
     * 我的无人机设置厂商设置保存本地
     *
     * @param list
     */
    public void saveUAVChangShang(List<UAVChangShangBean> list) {
        Gson gson = new Gson();
        String myUAVChangShang = gson.toJson(list);
        mEdit.putString(MY_UAV_SETTING_CHANG_SHANG, myUAVChangShang);
        mEdit.commit();
    }
    /**
     * Stores the text exactly as passed, so it must already be a JSON array of maker objects for
     * getUAVChangShang to parse it.
     */
    public void saveUAVChangShangGson(String myUAVChangShang) {
        mEdit.putString(MY_UAV_SETTING_CHANG_SHANG, myUAVChangShang);
        mEdit.commit();
    }
    /**
     * 获取我的无人机设置厂商
     *
     * @return
     */
    public List<UAVChangShangBean> getUAVChangShang() {
        String myUAVChangShang = mSp.getString(MY_UAV_SETTING_CHANG_SHANG, "");
        // Logs the whole stored JSON on every read.
        Log.i("getUAVChangShang", "getUAVChangShangsss: " + myUAVChangShang);
        if (!TextUtils.isEmpty(myUAVChangShang)) {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonElements = jsonParser.parse(myUAVChangShang).getAsJsonArray();
            List<UAVChangShangBean> lists = new ArrayList<>();
            for (JsonElement jsonElement : jsonElements) {
                Gson gson = new Gson();
                // Each element becomes its own bean, so a field missing from the JSON keeps the
                // bean's default value.
                UAVChangShangBean changShang = gson.fromJson(jsonElement, UAVChangShangBean.class);
                Log.i("getUAVChangShang", "getUAVChangShang: "+changShang.getName());
                lists.add(changShang);
            }
            return lists;
        }
        return new ArrayList<>();
    }


    /**
     * 我的无人机设置类型设置保存本地
     *
     * @param list
     */
    public void saveUAVType(List<UAVTypeBean> list) {
        Gson gson = new Gson();
        String myUAVType = gson.toJson(list);
        mEdit.putString(MY_UAV_SETTING_TYPE, myUAVType);
        mEdit.commit();
    }
    /**
     * Same contract as saveUAVChangShangGson: the text must be a JSON array of type objects.
     */
    public void saveUAVTypeGson(String myUAVType) {
        mEdit.putString(MY_UAV_SETTING_TYPE, myUAVType);
        mEdit.commit();
    }

    /**
     * 获取我的无人机设置类型
     *
     * @return
     */
    public List<UAVTypeBean> getUAVType() {
        String myUAVType = mSp.getString(MY_UAV_SETTING_TYPE, "");
        if (!TextUtils.isEmpty(myUAVType)) {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonElements = jsonParser.parse(myUAVType).getAsJsonArray();
            List<UAVTypeBean> lists = new ArrayList<>();
            for (JsonElement jsonElement : jsonElements) {
                Gson gson = new Gson();
                UAVTypeBean uavType = gson.fromJson(jsonElement, UAVTypeBean.class);
                lists.add(uavType);
            }
            return lists;
        }
        return new ArrayList<>();
    }
    /**
     * Overwrites the whole stored list; there is no per-item update.
     */
    public void saveHomeLimitArea(List<HomeAviationLimitBean> list) {
        Gson gson = new Gson();
        String homeLimitAreaGson = gson.toJson(list);
        mEdit.putString(HOMOE_LIMIT_AREA, homeLimitAreaGson);
        mEdit.commit();
    }
    /**
     * Follows the same parse-each-element path as the other list getters.
     */
    public List<HomeAviationLimitBean> getHomeLimitArea() {
        String homeLimitAreaGson = mSp.getString(HOMOE_LIMIT_AREA, "");
        if (!TextUtils.isEmpty(homeLimitAreaGson)) {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonElements = jsonParser.parse(homeLimitAreaGson).getAsJsonArray();
            List<HomeAviationLimitBean> lists = new ArrayList<>();
            for (JsonElement jsonElement : jsonElements) {
                Gson gson = new Gson();
                HomeAviationLimitBean homeLimitAreaBean = gson.fromJson(jsonElement, HomeAviationLimitBean.class);
                lists.add(homeLimitAreaBean);
            }
            return lists;
        }
        return new ArrayList<>();
    }
}
