/*
 * Holds fixed server endpoint URLs for menu JSON files, a status-and-version check, news items,
 * search and a policy page, plus one helper that turns a drawable name into a resource ID.
 * Everything is static, so callers read the values directly without creating an instance.
 */
package com.seltafen.naming.commonclass;

import android.content.Context;

public class Consts
{
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    public static final String domain = "https://www.app-server.example";
    /**
     * The menu endpoints share one path and differ only in the JSON file name at the end, so a new
     * menu feed is added by copying a line and changing that suffix.
     */
    public static final String data_get_menu = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu.json";
    public static final String data_getmenu_good = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_good.json";
    public static final String data_getmenu_family = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_family.json";
    public static final String data_getmenu_stroke = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_stroke.json";
    public static final String data_getmenu_test = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_test.json";
    public static final String data_getmenu_encyclopedia = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_encyclopedia.json";
    public static final String data_getmenu_knowledge = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_knowledge.json";
    public static final String data_getmenu_wealth = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_wealth.json";
    public static final String data_getmenu_baby = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_baby.json";
    /**
     * This field and the three after it are not final, so any code can reassign them at runtime,
     * unlike the final menu URLs above.
     */
    public static String urlPovicy = "http://www.policy-host.example/termtw.html";
    public static String getStausAndVersion = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/status_and_version_Android.json";
    /**
     * The query string ends with "=", so callers append the value directly; nothing here
     * URL-encodes it (SearchActivity encodes its search word). The same applies to getNews_web
     * and getDataSearch.
     */
    public static String getNews = "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/data_return_json.php?OS=Android&request=artide&imeinumber=";
    public static String getNews_web = "https://www.app-server.example/mobileweb/webview_name/webview.php?OS=Android&p=artide_webview&id=";
    public static String getDataSearch ="https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/get_search.php?word=";

    /**
     * Looks the name up among the app's own drawables, so getImage(context, "icon") gives the same
     * ID as R.drawable.icon; getIdentifier returns 0 when no drawable has that name, and callers
     * must check for 0 before using the result as a resource.
     */
    public static int getImage(Context context, String imgName)
    {
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }

}
