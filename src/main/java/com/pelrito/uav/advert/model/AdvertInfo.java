/*
 * Holds one advert and converts it to and from the JSON stored by AdvertInfoUtils. Identity is the
 * id alone, which lets the network callback match fresh adverts to stored ones with indexOf. The
 * last show date is kept at day precision through a shared yyyy-MM-dd formatter, used both by the
 * JSON form and by hasShownToday.
 */
package com.pelrito.uav.advert.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertInfo implements Serializable {

    private static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * 广告ID
     */
    public String id;

    /**
     * 图片链接
     */
    public String imgUrl;

    /**
     * 链接地址
     */
    public String imgLink;

    /**
     * title描述
     */
    public String titleDesc;

    /**
     * 本地图片存储地址
     */
    public String imgLocalPath;

    /**
     * 上一次显示的时间
     */
    public Date lastShowDate;

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Adverts with the same id are equal even if their image or link differ, so an advert with
        // a new imgUrl still inherits the stored local path and show date until the download
        // thread sets a new path.
        return o instanceof AdvertInfo && ((AdvertInfo) o).id.equals(this.id);
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object, lacks id or imgUrl, or
     * holds an unparsable date; a stored date comes back as midnight of that day.
     */
    public static AdvertInfo fromJsonString(String jsonString) {
        AdvertInfo advertInfo = new AdvertInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            advertInfo.id = jsonObject.getString("id");
            advertInfo.imgUrl = jsonObject.getString("imgUrl");
            advertInfo.imgLink = jsonObject.optString("imgLink", null);
            advertInfo.titleDesc = jsonObject.optString("titleDesc", null);
            advertInfo.imgLocalPath = jsonObject.optString("imgLocalPath", null);
            // toJsonString leaves null values out, so only id and imgUrl are required
            String dateString = jsonObject.optString("lastShowDate", null);
            advertInfo.lastShowDate = dateString != null ? df.parse(dateString) : null;
            return advertInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("imgUrl", imgUrl);
            jsonObject.put("imgLink", imgLink);
            jsonObject.put("titleDesc", titleDesc);
            jsonObject.put("imgLocalPath", imgLocalPath);
            jsonObject.put("lastShowDate", lastShowDate != null ? df.format(lastShowDate) : null);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, and here the keys are
            // constants and the values strings, so the checked exception is rethrown unchecked.
            throw new RuntimeException(e);
        }

        return jsonObject.toString();
    }

    /**
     * 判断当前广告今天是否已经显示过了
     *
     * @return <code>true</code>：显示过了，否则没显示过
     */
    public boolean hasShownToday() {
        if (lastShowDate == null) return false;

        Date currentDate = new Date();
        // Compares calendar days as formatted strings, so a show at 23:59 and a check at 00:01 the
        // next morning count as different days.
        return df.format(lastShowDate).compareTo(df.format(currentDate)) == 0;
    }
}
