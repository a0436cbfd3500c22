/*
 * Holds the relative request paths for the app's server calls. Each is a public static String
 * holding only a path that starts with a slash, with no scheme or host, so a caller must join it
 * to a server base. Most paths sit under /columbus/api, others under /api, and the file-transfer
 * ones under /filetransfer. The fields are not final, so assigning one changes the path for every
 * later reader. Some names share a path: ORG2 and ORG_LIST, DAREN_LIVE_ATTENTION_ACTION and
 * DAREN_Live_SET_FOLLOW, and DAREN_Live_END_LIVE and DAREN_LIVE_END.
 */
package com.vellanex.columbus.task;

/**
 * @describe:API地址配置
 */
public class ServiceMap {


	/**
	 *获取开放城市列表
	 */
	public static String OPEN_CITY_LIST = "/columbus/api/city/list";
	/**
	 *获取开放城市列表
	 */
	public static String OPEN_CITY_NEWLIST = "/columbus/api/city/newlist";

	/**
	 *首页图片轮播部分
	 */
	public static String HOME_ADVERTISEMENT_VIEW_PAGE = "/columbus/api/advert/list";
	
	/**
	 *首页整体轮播广告
	 */
	public static String HOME_BANNER_WHOLE = "/columbus/api/advert/list/wholebanner";
	
	
	/**
	 *首页推荐课程部分
	 */
	public static String HOME_CLASS_VIEW_PAGE = "/columbus/api/lesson/recmed/list/home";

	/**
	 *获取服务列表
	 */
	public static String GET_SERVICE_LIST = "/columbus/api/service/list";
	
	/**
	 *获取我的订单列表
	 */
	public static String GOODS = "/columbus/api/order/list";
	/**
	 * 提交评价
	 */
	public static String COMMENT = "/columbus/api/assess/add";
	/**
	 * 用户登录
	 */
	public static String LONGIN = "/columbus/api/account/customer/quicklogin";
	/**
	 * 获取消息列表
	 */
	public static String GET_MSG_LIST = "/columbus/api/theme/list";
	/**
	 * 获取消息详情
	 */
	public static String GET_MSG_DETAIL = "/columbus/api/theme/detail";
	/**
	 * 发布消息
	 */
	public static String POST_THEME_DETAIL_ADD = "/columbus/api/theme/detail/add";

	/**
	 * 上传用户头像
	 */

	public static String UPLODE_HEADER = "/columbus/api/photo/upload";
	
	
	/**
	 * 注册用户
	 */
	public static String REGISTER = "/columbus/api/account/customer/register";
	/**
	 * 注册用户
	 */
	public static String REGISTER2 = "/columbus/api/account/customer/regist";
	/**
	 * 提交验证码
	 */
	public static String SUBMIT_CODE = "/columbus/api/account/customer/getcode";
	/**
	 * 提交验证码
	 */
	public static String SUBMIT_CODE2 = "/columbus/api/account/customer/getcheckcode";

	/**
	 * 完善个人信息
	 */
	public static String PERFECT_INFO = "/columbus/api/customer/perfect";

	/**
	 * 获取服务人员列表
	 */
	public static String GET_COLUMBUS_LIST = "/columbus/api/consultant/list";
	/**
	 * 获取服务人员列表已服务次数排序
	 */
	public static String GET_COLUMBUS_LIST2 = "/columbus/api/consultant/list2";
	/**
	 * 获取服务人员列表好评次数排序
	 */
	public static String GET_COLUMBUS_LIST3 = "/columbus/api/consultant/list3";
	/**
	 * 获取服务人员详请
	 */
	public static String GET_COLUMBUS_INFO = "/columbus/api/consultant/info";
	/**
	 * 获取服务人员详请评价列表
	 */
	public static String GET_COLUMBUS_ASSESS = "/columbus/api/assess/list";
	/**
	 * 获取优惠券列表
	 */
	public static String COUPON = "/columbus/api/coupon/list/effective";
	/**
	 * 订单提交
	 */
	public static String SUBMIT_GOODS = "/columbus/api/order/submit";
	/**
	 * 获取服务人员服务时间
	 */
	public static String SERVICE_PEOPLE_TIME = "/columbus/api/consultanttime/list";
	/**
	 * 获取服务人员购买成功
	 */
	public static String PAY_SUCCESS = "/columbus/api/order/payover";
	/**
	 * 检查用户是否还有新信息
	 */
	public static String RED_DIAN = "/columbus/api/push/customer";
	/**
	 * 订单取消
	 */
	public static String CANCEL_ORDER = "/columbus/api/order/cancelOrder";
	/**
	 * 添加优惠券
	 */
	public static String ADD_COUPON = "/columbus/api/coupon/add";
	/**
	 * 修改备注
	 */
	public static String MODIFY_REMARKS = "/columbus/api/customer/updateInfo";
	/**
	 * 获取订单信息
	 */
	public static String CONFIRMATION_ORDERS = "/columbus/api/order/orderInfo";
	
	/**
	 * 忘记密码获取验证码
	 */
	public static String FORGET_GETCODE = "/columbus/api/account/forgetPwd/getCode";
	/**
	 * 忘记密码校验验证码
	 */
	public static String FORGET_GETCODE2 = "/columbus/api/account/forgetPwd/getcheckCode";

	/**
	 * 忘记密码更改密码
	 */
	public static String FORGET_PWD = "/columbus/api/account/forgetPwd";
	/**
	 * 银联支付
	 */
	public static String YIN_LIAN = "/columbus/api/order/unionpayquerytn";
	/**
	 * 查询版本
	 */
	public static String VERSION = "/columbus/api/appversion/queryversion";
	/**
	 * 检查是否有新信息
	 */
	public static String NEW_MSG = "/columbus/api/theme/hasunread";
	/**
	 * 分享功能统计
	 */
	public static String SHARE = "/columbus/api/coupon/shareadd";
	/**
	 * 分享功能
	 */
	public static String SHARE_INFO = "/columbus/api/appversion/queryshareinfo";
	/**
	 * 支付完成时查询订单是否存在
	 */
	public static String GOODS_ISOK = "/columbus/api/order/orderExit";
	
	
	/**
	 * 获取消息列表
	 */
	public static String GET_MSG_DETAIL2 = "/columbus/api/callcenter/detaillist";
	/**
	 * 发布消息
	 */
	public static String POST_THEME_DETAIL_ADD2 = "/columbus/api/callcenter/detail/add";
	/**
	 * 检查是否有新信息
	 */
	public static String NEW_MSG2 = "/columbus/api/push/redpoint";
	/**
	 * 金融圈级别
	 */
	public static String LEVEL = "/columbus/api/basis/levellist";
	/**
	 * 找圈子
	 */
	public static String ORG = "/columbus/api/basis/orglist";
	/**
	 * 第三方圈子列表
	 */
	public static String ORG2 = "/columbus/api/thirdparty/list";
	/**
	 * 发布事宜
	 */
	public static String RELEASE = "/columbus/api/order/pushorder/submit";
	/**
	 * 查询页面
	 */
	public static String SELECT_PAGE = "/columbus/api/order/pushorder/state";
	/**
	 * 取消订单
	 */
	public static String CANCEL_BILLING = "/columbus/api/order/pushorder/cancelpushorder";
	/**
	 * 微信支付
	 */
	public static String WEIXINZHIFU = "/columbus/api/order/wxunifiedorder";
	
	
	/**
	 * 钱包余额
	 */
	public static String WALLET_BALANCE = "/columbus/api/walletcustomer/query";
	/**
	 * 提交订单信息
	 */
	public static String SUBMIT_ORDER_INFO = "/columbus/api/order/beforesubmitpay";
	
	
	
	
	/**
	 * 修改密码
	 */
	public static String CHANGE_PASS_WORD = "/columbus/api/walletcustomer/resetpwd";
	
	/**
	 * 钱包支付记录
	 */
	public static String QIANBAO_HISTORY = "/columbus/api/walletcustomer/history";
	
	
	/**
	 * 获取套餐详细信息
	 */
	public static String PACKAGE_DETAILS = "/columbus/api/service/packageinfo";
	
	/**
	 * 待确认
	 */
	public static String GOODS_DAIQUEREN = "/columbus/api/order/pushorder/tobeconfirmed";
	
	
	/**
	 * 获取服务时间
	 */
	public static String SRRVICE_TIME = "/columbus/api/order/workjoblist";
	
	
	/**
	 * 接单取消
	 */
	public static String SRRVICE_TIME_TYPE = "/columbus/api/consultanttime/dealconsultantapplytime";

	/**
	 * 意见反馈
	 */
	public static String ADD_SUGGEST ="/columbus/api/suggest/addsuggest";
	/**
	 * 微信支付新接口
	 */
	public static String WEIXINZHIFU2 = "/api/charge/pay/wechatpay/unifiedorder";

	//			团购接口
	/**
	 * 获取团购权益卡列表
	 */
	public  static String PRP_LIST ="/api/charge/privilege/activitys";
	/**
	 * 卡券购买
	 */
	public static String PRP_SUBMIT = "/api/charge/privilege/order";

	
	
	/**
	 * 生成二维码
	 */
	public static String CREATE_CODE = "/api/charge/orderqrcode";
	/**
	 * 支付完成
	 */
	public static String PAY_SUCCESS2 = "/api/charge/order/payover";
	
	//健康接口	
	/**
	 * 健康知识列表
	 */
	public static String JIANKANGZHISHI = "/api/knowledge/article/list";
	/**
	 * 健康微课推荐列表
	 */
	public static String WEIKETANG_RECOMMEND = "/api/recommend/customer/variant";

	
	/**
	 * 健康微课我的课堂外接直播课堂接口
	 */
	public static String GET_CLASSROOM = "/api/classroom/customer/classroom";
	/**
	 * 团购检测是否已经加入课堂接口
	 */
	public static String LESSION_IS_JOINED = "/api/classroom/customer/isjoined";
	/**
	 * 团购输入密码加入课堂接口
	 */
	public static String LESSION_JOIN_WITH_PASSWORD = "/api/classroom/customer/join";
	/**
	 * 团购老方法加入课堂接口
	 */
	public static String LESSION_ONLINE = "/api/classroom/customer/online";
	/**
	 * 团购退出课堂接口
	 */
	public static String LESSION_OUTLINE = "/api/classroom/customer/outline";
	/**
	 * 查询团购大班接口
	 */
	public static String LESSION_GET_MYCLASSROOM = "/api/classroom/customer/myclassroom";
	/**
	 * 获取腾讯云参数接口
	 */
	public static String LESSION_GET_CUSTOMER_SIG = "/api/ilvb/getsig";

	/**
	 * 获取小班 加入空间的信息（包括openid,key,role等）
	 */
	public static String LESSION_GET_SMALLCLASS_INFO = "/api/classroom/customer/smallclass";
	
	/**
	 * 微课堂点播分享
	 */
	public static String WEIKETANG_LIVE_DIANBO_SHARE ="/columbus/api/lesson/vod/statistics/share";
	/**
	 * 微课堂直播分享
	 */
	public static String WEIKETANG_LIVE_ZHIBO_SHARE ="/columbus/api/lesson/live/statistics/share";

	
	/**
	 * 获取量表数据
	 */
	public static String LIANGBIAO_DATA = "/api/survey/paper";
	/**
	 * 量表列表
	 */
	public static String LIANGBIAO_LIST = "/api/survey/c-papers";
	/**
	 * 创建档案之档案类型
	 */
	public static String CHUANGJIANDANGAN_LEIXING = "/api/archive/archive/archive-type/browse";
	/**
	 * 创建档案之档案类型
	 */
	public static String CHUANGJIANDANGAN_LEIXING2 = "/api/archive/archive/archive-type/create";
	/**
	 * 获取全部标签信息
	 */
	public static String ALL_BIAOQIAN = "/api/archive/tags/all";
	/**
	 * 创建档案信息
	 */
	public static String SUBMIT_RECORD = "/api/archive/archive/create";
	/**
	 * 更新档案信息
	 */
	public static String UPDATA_RECORD = "/api/archive/archive/update";
	/**
	 * 获取个人档案信息
	 */
	public static String GET_RECORD_INFO = "/api/archive/archive/select";
	/**
	 * 提交量表信息
	 */
	public static String SUBMIT_LIANGBIAO ="/api/survey/paper/submit";
	

	/**
	 * Path that lists sign types together with their details. It is the first of three related
	 * paths, where the next one queries recorded measurement data and the last one submits it.
	 * Like the other /api paths, it has no /columbus prefix.
	 */
	public static String QING_TI_JIAN_LIST ="/api/signtypedetail/list/signtypeanddetail";
	/**
	 * 情体检档案获取体测信息查询
	 */
	public static String QING_TI_JIAN_LIST_INFO ="/api/signdata/list/signdetail";
	/**
	 * 情体检档案体测信息上传
	 */
	public static String QING_TI_JIAN_SUBMIT_DATAINFO ="/api/signdata/submit";

	/**
	 *发送照片
	 */
	public static String SEND_PHOTO = "/filetransfer";
	/**
	 *发送文件
	 */
	public static String SEND_IMS_ADD_FILE = "/filetransfer/ims/material/add";
	/**
	 *获取服务人员的群聊记录
	 */
	public static String IMS_SYNC_GROUP_MSG_V2 = "/api/customer/syncgroupmsg/v2";

	/**
	 *发送群消息
	 */
	public static String IMS_SEND_GROUP_MSG = "/api/customer/message/group/send";

	/**
	 *退出课堂
	 */
	public static String IMS_OUT_CLASS = "/api/classroom/customer/quit";


	/**
	 *获取我的档案
	 */
	public static String GET_MY_RECORD = "/api/archive/archive/get";


	/**
	 *商家创建的列表的列表
	 */
	public static String ORG_LIST = "/columbus/api/thirdparty/list";
	/**
	 *商家轮播图
	 */
	public static String ORG_LUN_BO_TU = "/columbus/api/thirdparty/bannerlist";
	/**
	 *三方机构的服务列表
	 */
	public static String ORG_SERVICE_LIST = "/columbus/api/thirdparty/servicelist";
	/**
	 *商家创建的服务评价
	 */
	public static String ORG_SERVICE_EVA = "/columbus/api/assess/list/thirdparty";
	/**
	 *商家创建的服务人员列表
	 */
	public static String ORG_SERVICE_PEOPLE_LIST = "/columbus/api/consultant/list/fromthirdparty";
	/**
	 *提交认证
	 */
	public static String USER_RENZHENG = "/columbus/api/customer/authapply/submit";
	/**
	 *获取直播课堂商品详情
	 */
	public static String GET_CLASSROOM2 = "/columbus/api/lesson/live/product";
	/**
	 *获取点播详情
	 */
	public static String GET_CLASSROOM3 = "/columbus/api/lesson/vod/product";
	/**
	 *获取直播课堂有效地商品列表
	 */
	public static String GET_CLASSROOM_GOODS = "/columbus/api/lesson/live/order/valid";
	/**
	 *根据指定的购入的列表查看直播课堂详情
	 */
	public static String GET_CLASSROOM_GOODS2 = "/columbus/api/lesson/live/product/some";
	/**
	 *根据指定的购入的列表查看点播列表
	 */
	public static String GET_DIANBO_GOODS = "/columbus/api/lesson/vod/order/valid";
	/**
	 *根据指定的购入的列表查看单个点播详情
	 */
	public static String GET_DIANBO_GOODS2 = "/columbus/api/lesson/vod/product/some";

	/**
	 * 获取选包
	 */
	public static String GET_LESSON_PACKAGE = "/columbus/api/lesson/live/product/package";


	/**
	 * 健康知识收藏
	 */
	public static String JIANKANGZHISHI_SHOUCANG = "/api/knowledge/article/favorite/list";
	/**
	 * 健康微课收藏
	 */
	public static String JIANKANGWEIKE_SHOUCANG = "/api/classroom/customer/myclassroom/jkwk";
	/**
	 * 直播讲堂收藏
	 */
	public static String ZHIBOJIANGTANG_SHOUCANG = "/columbus/api/lesson/live/favorite/list";
	/**
	 * 点播收藏
	 */
	public static String DIANBO_SHOUCANG = "/columbus/api/lesson/vod/favorite/list";
	/**
	 *  是否关注健康知识
	 */
	public static String JIANKANGZHISHI_GUANZHU = "/api/knowledge/article/favorite/isfav";
	/**
	 * 关注健康知识
	 */
	public static String GUANZHU_JIANKANGZHISHI = "/api/knowledge/article/favorite";
	/**
	 * 取消关注健康知识
	 */
	public static String QUXIAOGUANZHU_JIANKANGZHISHI = "/api/knowledge/article/favorite/cancel";
	/**
	 * 关注直播讲堂
	 */
	public static String ZHIBO_GUANZHU = "/columbus/api/lesson/live/favorite";
	/**
	 * 取消关注直播讲堂
	 */
	public static String QUXIAOGUANZHU_ZHIBO = "/columbus/api/lesson/live/favorite/cancel";
	/**
	 * 判断是否关注直播讲堂
	 */
	public static String ZHIBO_SHIFOUGUANZHU = "/columbus/api/lesson/live/favorite/isfav";
	/**
	 * 关注点播
	 */
	public static String DIANBO_GUANZHU = "/columbus/api/lesson/vod/favorite";
	/**
	 * 取消关注点播
	 */
	public static String QUXIAOGUANZHU_DIANBO = "/columbus/api/lesson/vod/favorite/cancel";
	/**
	 * 判断是否关注点播
	 */
	public static String DIANBO_SHIFOUGUANZHU = "/columbus/api/lesson/vod/favorite/isfav";
	/**
	 * 查询服务人员介绍
	 */
	public static String QUERY_SERVICE = "/columbus/api/consultant/intro";
	/**
	 * 直播课堂有效的订单提交
	 */
	public static String SUBMIT_ZHIBO_GOODS = "/columbus/api/lesson/live/order/place";
	/**
	 * 点播课堂有效的订单提交
	 */
	public static String SUBMIT_DIANBO_GOODS = "/columbus/api/lesson/vod/order/place";
	/**
	 * 直播课堂微信支付
	 */
	public static String WEIXINZHIFU3 = "/columbus/api/lesson/live/order/wxUnifiedorder";
	/**
	 * 余健币订单微信支付
	 */
	public static String WEIXINZHIFU4 = "/columbus/api/yujiancoin/order/wxUnifiedorder";
	/**
	 * 直播课堂支付完成
	 */
	public static String PAY_SUCCESS3 = "/columbus/api/lesson/live/order/payover";
	/**
	 * 点播课堂支付完成
	 */
	public static String PAY_SUCCESS4 = "/columbus/api/lesson/vod/order/payover";
	/**
	 * 直播课堂提交订单信息
	 */
	public static String SUBMIT_ORDER_INFO2 = "/columbus/api/lesson/live/order/prepay";
	/**
	 * 点播课堂提交订单信息
	 */
	public static String SUBMIT_ORDER_INFO3 = "/columbus/api/lesson/vod/order/prepay";
	/**
	 * 余健币订单提交订单信息
	 */
	public static String SUBMIT_ORDER_INFO4 = "/columbus/api/yujiancoin/order/prepay";

	/**
	 * 直播课堂准备地址
	 */
	public static String GET_ZHIBO_PELVADOR_INFO = "/columbus/api/lesson/live/pelvador/visit/prepare";

	/**
	 * 直播观看统计
	 */
	public static String GET_ZHIBO_PELVADOR_INFO2 = "/columbus/api/lesson/live/statistics/view";


	/**
	 * 点播课堂准备地址
	 */
	public static String GET_DIANBO_PELVADOR_INFO = "/columbus/api/lesson/vod/pelvador/visit/prepare";

	/**
	 * 点播观看统计
	 */
	public static String GET_DIANBO_PELVADOR_INFO2 = "/columbus/api/lesson/vod/statistics/view";

	/**
	 * 取消订单
	 */
	public static String CANCEL_GOODS = "/columbus/api/lesson/live/order/cancel";


	/**
	 * 直播课堂邀请码和有效期
	 */
	public static String ZHIBO_YAOQINGMA = "/columbus/api/lesson/live/invitecode/consume";
	/**
	 * 判断是否观看过且是否过期
	 */
	public static String ZHIBO_YAOQINGMA_ZHUANGTAI = "/columbus/api/lesson/live/product/canwatch";
	/**
	 * 直播 查询是否从某个套餐进入了直播课堂
	 */
	public static String ZHIBO_DETAIL_ZHUANGTAI = "/columbus/api/lesson/live/product/packageDetail/info";
	/**
	 * 第三方登录
	 */
	public static String SANFANGDENGLU = "/columbus/api/account/customer/tplogin";
	/**
	 * 第三方登录绑定手机号
	 */
	public static String BOUNDPHONE = "/columbus/api/customer/bindphone";


//	达人直播接口

	/**
	 * 首页推荐
	 */
	public static String DAREN_LIVE_RECOMMEND = "/columbus/api/lessontalentshowquery/query/indexshow";
	/**
	 * 热门列表
	 */
	public static String DAREN_LIVE_HOT_LIST = "/columbus/api/lessontalentshowquery/hotlist";
	/**
	 * 分类展示
	 */
	public static String DAREN_LIVE_CATEGORYSHOW = "/columbus/api/lessontalentshowquery/query/categoryshow";
	/**
	 * 我关注的达人
	 */
	public static String DAREN_LVIE_CONCERN = "/columbus/api/lessontalentshow/myattentionlist";
	/**
	 * 关注取关
	 */
	public static String DAREN_LIVE_ATTENTION_ACTION ="/columbus/api/lessontalentshow/attention";
	/**
	 *筛选内容
	 */
	public static String DAREN_LIVE_CATEGORY_LIST ="/columbus/api/lessontalentshowquery/query/category/list";
	/**
	 *达人直播统计信息
	 */
	public static String DAREN_LIVE_TONGJI_INFO ="/columbus/api/lessontalentshow/showcountinfo";
	/**
	 *礼物列表
	 */
	public static String DAREN_LIVE_YUJIANBI_LIST ="/columbus/api/basis/talentshowgift/list";
	/**
	 *购买余健币产品列表，商品
	 */
	public static String DAREN_LIVE_YUJIANBI_CHANPIN_LIST ="/columbus/api/basis/yujiancoinproduct/list";

	/**
	 *提交订单购买余健币
	 */
	public static String DAREN_LIVE_YUJIANBI_BUY_ONCRET_GOODS ="/columbus/api/yujiancoin/order";
	/**
	 *达人直播间人员列表
	 */
	public static String DAREN_LIVE_USER_IN_LIVE ="/columbus/api/lessontalentshow/fans";
	/**
	 *购买礼物赞
	 */
	public static String DAREN_LIVE_BUY_ZAN = "/columbus/api/lessontalentshow/behavior/buy";
	/**
	 *达人直播 申请课程 类型列表
	 */
	public static String DAREN_Apply_TYPE_LIST = "/columbus/api/basis/category/list";
	/**
	 *达人直播 申请开课信息提交申请
	 */
	public static String DAREN_Apply_START_LIVE_INFO ="/columbus/api/lessontalentshow/addinfo";
	/**
	 *达人直播 我的余键币账户信息
	 */
	public static String DAREN_Live_MY_ACCOUNT ="/columbus/api/yujiancoin/myyujiancoinaccount";
	/**
	 *达人直播 查询是否关注达人
	 */
	public static String DAREN_Live_QUERY_FOLLOW = "/columbus/api/lessontalentshow/attentioninfo";
	/**
	 *达人直播 关注或者取关
	 */
	public static String DAREN_Live_SET_FOLLOW ="/columbus/api/lessontalentshow/attention";
	/**
	 *达人直播 获取赞的列表
	 */
	public static String DAREN_Live_GET_ZAN_LIST ="/columbus/api/lessontalentshow/showgiftlist";
	/**
	 *达人直播 结束直播
	 */
	public static String DAREN_Live_END_LIVE ="/columbus/api/lessontalentshow/endlive";
	/**
	 *达人直播 查询余键币比例
	 */
	public static String DAREN_Live_CHAXUN_BILI ="/columbus/api/basis/yujiancoinratio";

	/**
	 *达人直播 直播间礼物兑换余键币
	 */
	public static String DAREN_Live_DUIHUAN_YUJIANBI = "/columbus/api/lessontalentshow/giftchangecoin";
	/**
	 *达人直播 余键币兑换记录查询
	 */
	public static String DAREN_Live_DUIHUAN_ZHANGDAN = "/columbus/api/yujiancoin/myaccount";
	/**
	 *达人直播 分享信息
	 */
	public static String DAREN_LIVE_SHARE_INFO = "/columbus/api/lessontalentshow/shareinfo";


	/**
	 *达人直播 申请达人信息提交申请
	 */
	public static String DAREN_LIVE_APPLY ="/columbus/api/customer/talentshow/apply";
	/**
	 *达人直播 视频地址提交
	 */
	public static String DAREN_LIVE_RECORD ="/columbus/api/lessontalentshow/addrecordsurl";
	/**
	 *达人直播 开播提交推流地址
	 */
	public static String DAREN_LIVE_PUSH_VIDEO_STREAMER_URL = "/columbus/api/lessontalentshow/addurl";
	/**
	 *达人直播 结束直播
	 */
	public static String DAREN_LIVE_END = "/columbus/api/lessontalentshow/endlive";
	/**
	 *达人直播 根据直播id查询直播信息
	 */
	public static String DAREN_LIVE_INFO_CHAXUN = "/columbus/api/lessontalentshow/talentshowinfo";


}
