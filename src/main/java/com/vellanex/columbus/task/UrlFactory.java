/*
 * Holds the server base addresses as static strings and builds request URLs by prefixing paths
 * with them. init must run first, since it is the only code here that assigns the hosts and the
 * two advert URLs; until then the getters concatenate null and return a string starting with null.
 * getUrl3 maps a numeric selector to one of six hosts.
 */
package com.vellanex.columbus.task;

public class UrlFactory {

    public static String URL_HOST;
    public static void init(String strVer) {
        // demo is tested before test, so a string containing both picks demo; the demo branch
        // assigns only URL_HOST and leaves the other hosts as they were.
        if(strVer.contains("demo")){
            URL_HOST = "http://203.0.113.37:8888";
        }
        else if(strVer.contains("test")){
            URL_HOST = "http://test.app.example";
            URL_HOST2 = "http://promotion.test.app.example:80";
            URL_HOST3 = "http://lesson.test.app.example:80";
            URL_HOST4 = "http://phr.test.app.example:80";
            URL_HOST5 = "http://fs.test.app.example:80";
            URL_IM_HOST = "http://ims.test.app.example:80";
        }else{
            URL_HOST = "http://vcare.app.example";
            URL_HOST2 = "http://promotion.app.example";
            URL_HOST3 = "http://lesson.app.example";
            URL_HOST4 = "http://phr.app.example";
            URL_HOST5 = "http://fs.app.example";
            URL_IM_HOST = "http://ims.app.example";
        }
        // Built after a branch has set URL_HOST, so both follow the chosen environment.
        URL_ADVER = UrlFactory.URL_HOST + "/columbus/advert/advertappshow/";
        URL_ADVER2 = UrlFactory.URL_HOST + "/columbus/service/toServiceWebContent/";
    }
    public static String URL_ADVER;
    public static String URL_ADVER2;

    public static final int PAGE_SIZE = 10;

    private static StringBuilder stringBuilder = new StringBuilder();

    public static String getUrl(String url) {
        return URL_HOST + url;
    }

    public static String URL_HOST2;
    public static String getUrl2(String url) { return URL_HOST2 + url;}

    public static String URL_HOST3;
    public static String URL_HOST4;
    public static String URL_HOST5;
    public static String URL_IM_HOST;

    public static String URL_WEIKETANG_HOST;
    /***
     * 获取指定的URL
     *
     * @param url
     * @param leixing
     * @return
     */
    public static String getUrl3(String url, int leixing) {
        // Selector map: 0 to URL_HOST3, 1 to URL_HOST4, 2 to URL_HOST5, 3 to URL_IM_HOST, 4 to
        // URL_HOST, 5 to URL_HOST2; any other value returns null.
        if (leixing == 0){
            return URL_HOST3 + url;
        }
        else if(leixing == 1){
            return URL_HOST4 + url;
        }
        else if(leixing == 2){
            return URL_HOST5 + url;
        }
        else if(leixing == 3){
            return URL_IM_HOST + url;
        }
        else if(leixing == 4){
            return URL_HOST + url;
        }
        else if(leixing == 5){
            return URL_HOST2 + url;
        }
        return null;
    }

    /***
     * 生成文章内容URL
     * 
     * @param host
     * @return
     */
    public static String genArticleContentUrl(String host, String userkey, String articlekey) {
        // Values are inserted as given, without URL encoding, e.g. host h with keys a and b gives
        // h?userkey=a&articlekey=b.
        return String.format("%s?userkey=%s&articlekey=%s", host, userkey, articlekey);
    }

    public static String genImageUrl(String host, String urlSuffix) {

        // One static builder is reused across calls, so it is emptied first to keep earlier
        // results out of this one.
        stringBuilder.delete(0, stringBuilder.length());

        stringBuilder.append(host);
        stringBuilder.append(urlSuffix);

        return stringBuilder.toString();
    }
}
