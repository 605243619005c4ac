/*
 * Collects the locations the app uses: four folders under the external storage root for UK audio,
 * US audio, sentence audio and book files, matching folders on a remote file server, and REST
 * endpoints built by appending paths to one private base address. The external storage root is
 * read once, when the class is first loaded. Only the storage and file-server entries are final.
 * The endpoint strings and the shared settings are mutable statics, so any class can reassign them
 * at run time.
 */
package com.example.word.constant;

import android.os.Environment;

public class Constant {
    /**
     * 本地短语音文件存储路径
     */
    public static final String LOCALBASEPATHUK = Environment.getExternalStorageDirectory().getAbsolutePath() + "/word/uk/";
    /**
     * Each local path ends in a slash, so callers can append a file name directly.
     */
    public static final String LOCALBASEPATHUS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/word/us/";
    public static final String LOCALBASEPATHSENTENCE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/word/sentence/";
    public static final String LOCALBASEPATHBOOK = Environment.getExternalStorageDirectory().getAbsolutePath() + "/word/book/";

    /**
     * 网络短语音文件存储服务器地址
     */
    public static final String PLAYUK = "http://word-server.example:8090/uk/";
    public static final String PLAYUS = "http://word-server.example:8090/us/";
    public static final String PLAYSENTENCE = "http://word-server.example:8090/sentence/";
    public static final String BOOKZIP = "http://word-server.example:8090/bookZip/";

    /**
     * 网络访问路径
     */
    private static String HTTPURL = "http://word-server.example:8085";
    /**
     * These four settings are public and mutable, and TOKEN starts empty. Readers see whatever
     * value was assigned last, from anywhere in the app.
     */
    public static boolean SHAREDUSER = false;
    public static String PASSWORD = "YOUR_PASSWORD";
    public static String GROUPID = "62";
    public static String TOKEN = "";
    /**
     * Each endpoint is concatenated once, during class initialization, from the value HTTPURL
     * holds at that moment. Reassigning HTTPURL afterwards would not change any of these strings.
     */
    public static String LOADUSERWRONGWORD = HTTPURL + "/user/user/loadUserWrongWord";
    public static String LOADUSERLEARNTIME = HTTPURL + "/user/user/loadUserLearnTime";
    public static String LOADUSERLEARNBOOKSTATUS = HTTPURL + "/user/user/loadUserLearnBookStatus";
    public static String LOADUSERLEARNWORD = HTTPURL + "/user/user/loadUserLearnWord";
    public static String LOADUSERTESTDATA = HTTPURL + "/user/user/loadUserTestData";
    public static String UPLOADUSERLEARNUNIT = HTTPURL + "/user/user/uploadUserLearnUnit";
    public static String DOWNLOADFROMSYSTEM = HTTPURL + "/user/user/downLoadFromSystem";
    /**
     * HTTPHEADURL and HTTPBOOKURL are complete addresses on the file-server host rather than being
     * built from HTTPURL.
     */
    public static String HTTPHEADURL = "http://word-server.example:8090/user/";
    public static String HTTPBOOKURL = "http://word-server.example:8090/book/";
    /****注册登录*****/
    public static String REGISTER = HTTPURL + "/user/userRegistration";
    public static String GETPHONECODE = HTTPURL + "/phone/getPhoneCode";
    public static String LOGIN = HTTPURL + "/user/userLogin";
    public static String AUTOMATICLOGIN = HTTPURL + "/user/automaticUserLogin";
    public static String UPDATE = HTTPURL + "/user/update";
    public static String SELECTONE = HTTPURL + "/user/selectOne";
    /*******找回密码********/
    public static String UPDATEPASSWORD = HTTPURL + "/user/updatePassword";
    /*******修改用户信息*******/
    public static String USERUPDATE = HTTPURL + "/user/user/userUpdate";
    public static String UPDATEHEADIMG = HTTPURL + "/user/user/updateHeadImg";
    /******邮箱验证验证码******/
    public static String GETAUTHCODE = HTTPURL + "/user/getAuthCode";
    /******邮箱修改密码******/
    public static String UPDATEPASSWORDBYMAIL = HTTPURL + "/user/updatePasswordByMail";
    /******添加课本******/
    public static String ADDBOOK = HTTPURL + "/user/addBook";
    /**
     * Unlike its neighbours, this endpoint sits under the book path rather than the user path.
     */
    public static String SELECTBOOKPARENT = HTTPURL + "/book/selectBookParent";
    /******查询学生下拉列表******/
    public static String SELECTCHILDS = HTTPURL + "/user/user/selectChilds";
    /******教师查看课本******/
    public static String USERBOOKS = HTTPURL + "/admin/user/userBooks";
    /******删除课本******/
    public static String DELBOOK = HTTPURL + "/user/user/delUserBook";
    /******获取系统版本更新等信息******/
    public static String SELECTBYGROUPID = HTTPURL + "/content/selectByGroupId";
    /******微信支付******/
    public static String WXPAY = HTTPURL + "/wxPay/pay";
    /******获取订单类型列表******/
    public static String QUERYPRICETYPE = HTTPURL + "/priceType/queryPriceType";
    /******获取用户订单列表******/
    public static String QUERYUSERORDER = HTTPURL + "/user/user/queryUserOrder";
    /******删除用户订单******/
    public static String DELUSERORDER = HTTPURL + "/user/user/delUserOrder";
    /******获取微信支付状态******/
    public static String GETWECHATPAYSTATE = HTTPURL + "/wxPay/getWeChatPayState";
    /******获取用户记忆单词日数据******/
    public static String SELECTBYCONDITION = HTTPURL + "/user/user/appUserDayWordCountView/selectByCondition";

    /****查询用户进度数据****/
    public static String SELECTBYPAGE = HTTPURL+"/user/user/appUserWordCountView/selectByPage";


}
