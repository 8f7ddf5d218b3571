/*
 * Implements the user-side requests: prize records, win records, shaidan and phone binding. Each
 * method puts its parameters into a map and posts it with the inherited post to the fixed host
 * plus its path. A CustomRequestCallBack typed with the expected response class delivers the
 * outcome to the caller's CallBackHandler. The methods keep no state between calls and all return
 * at once; results come back later on the main thread.
 */
package com.pelvano.raiders.dao.impl;

import com.pelvano.raiders.dao.UserAppDao;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.dao.callback.CustomRequestCallBack;
import com.pelvano.raiders.response.BatchGoHistoryResponse;
import com.pelvano.raiders.response.GoHistoryListResponse;
import com.pelvano.raiders.response.GoOrderListResponse;
import com.pelvano.raiders.response.GoWinCountResponse;
import com.pelvano.raiders.response.HasSendResponse;
import com.pelvano.raiders.response.ShowOrderListResponse;
import com.pelvano.raiders.response.WinOrderResponse;
import com.pelvano.raiders.response.base.CommonResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 主要功能：用户夺宝记录、中奖、晒单、手机绑定接口实现类
 * 
 *
 */
public class UserAppDaoImpl extends BaseDaoImpl implements UserAppDao {

	/**
	 * 绑定手机-获取验证码
	 */
	private String USERAPP_BANGDINGCAPTCHA = "json/UserApp_bangdingCaptcha";
	/**
	 * 绑定手机
	 */
	private String USERAPP_SETBANDINGMOBILE = "json/UserApp_setBandingMobile";
	/**
	 * 我的夺宝记录
	 */
	private String USERAPP_FINDUSERGORECORDLIST = "json/UserApp_findUserGorecordList";
	/**
	 * 中奖记录各状态数量
	 */
	private String USERAPP_FINDWINRECORDCOUNT = "json/UserApp_findWinRecordCount";
	/**
	 * 某状态的中奖记录
	 */
	private String USERAPP_FINDWINRECORDJSON = "json/UserApp_findWinRecordJson";
	/**
	 * 某期我的夺宝汇总
	 */
	private String USERAPP_GETBATCHGOHISTORYVO = "json/UserApp_getBatchGoHistoryVo";
	/**
	 * 某期我的夺宝记录
	 */
	private String USERAPP_GETBATCHGOHISTORYLIST = "json/UserApp_getBatchGoHistoryList";
	/**
	 * 是否已晒单
	 */
	private String USERAPP_HASSENDSHAIDAN = "json/UserApp_hasSendShaiDan";
	/**
	 * 我的晒单
	 */
	private String USERAPP_MYSHAIDAN = "json/UserApp_myShaiDan";
	/**
	 * 中奖商品确认收货
	 */
	private String USERAPP_RECEIVEWINGOODS = "json/UserApp_receiveWinGoods";
	/**
	 * 发布晒单
	 */
	private String USERAPP_SENDSHAIDAN = "json/UserApp_sendShaiDan";
	/**
	 * 设置中奖商品收货地址
	 */
	private String USERAPP_SETWINGOADDR = "json/UserApp_setWinGoAddr";
	/**
	 * 中奖记录详情
	 */
	private String USERAPP_USERWINRECORD = "json/UserApp_userWinRecord";

	/**
	 * The reply is parsed as CommonResponse. The handler gets what = 1 with it, or what = status
	 * with the server message; a status of 3 sends CallBackHandler to the login screen.
	 */
	@Override
	public void bangdingCaptcha(long userId, String sessionId, String mobile,
			CallBackHandler handler) {
		// Values go in as boxed longs and ints, or as strings. How they become form fields is up
		// to post.
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("mobile",mobile);
		post("http://www.goods-api.example/" + USERAPP_BANGDINGCAPTCHA, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * The same parameters as bangdingCaptcha plus the received code, with the same CommonResponse
	 * handling.
	 */
	@Override
	public void setBandingMobile(long userId, String sessionId, String mobile,
			String code, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("mobile",mobile);
		map.put("code",code);
		post("http://www.goods-api.example/" + USERAPP_SETBANDINGMOBILE, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * Paged at a fixed page size of 10, sent as a string, while pagerNo and isOver go as Integers
	 * exactly as passed.
	 */
	@Override
	public void findUserGorecordList(long userId, String sessionId, int isOver,
			int pagerNo, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("isOver",isOver);
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "10");
		post("http://www.goods-api.example/" + USERAPP_FINDUSERGORECORDLIST, map, new CustomRequestCallBack<GoOrderListResponse>(handler, GoOrderListResponse.class));
	}

	/**
	 * Only needs the session pair; the counts per status come back as GoWinCountResponse.
	 */
	@Override
	public void findWinRecordCount(long userId, String sessionId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		post("http://www.goods-api.example/" + USERAPP_FINDWINRECORDCOUNT, map, new CustomRequestCallBack<GoWinCountResponse>(handler, GoWinCountResponse.class));
	}

	/**
	 * Shares GoOrderListResponse with findUserGorecordList, so one screen can parse both lists the
	 * same way. status selects which win records come back, 10 per page.
	 */
	@Override
	public void findWinRecordJson(long userId, String sessionId, int status,
			int pagerNo, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("status",status);
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "10");
		post("http://www.goods-api.example/" + USERAPP_FINDWINRECORDJSON, map, new CustomRequestCallBack<GoOrderListResponse>(handler, GoOrderListResponse.class));
	}

	/**
	 * Summary for one batch as BatchGoHistoryResponse, as opposed to getBatchGoHistoryList below,
	 * which returns the rows.
	 */
	@Override
	public void getBatchGoHistoryVo(long userId, String sessionId, long batchId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("batchId",batchId);
		post("http://www.goods-api.example/" + USERAPP_GETBATCHGOHISTORYVO, map, new CustomRequestCallBack<BatchGoHistoryResponse>(handler, BatchGoHistoryResponse.class));
	}

	/**
	 * Not paged: the whole list for the batch comes back in one GoHistoryListResponse.
	 */
	@Override
	public void getBatchGoHistoryList(long userId, String sessionId, long batchId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("batchId",batchId);
		post("http://www.goods-api.example/" + USERAPP_GETBATCHGOHISTORYLIST, map, new CustomRequestCallBack<GoHistoryListResponse>(handler, GoHistoryListResponse.class));
	}

	/**
	 * The answer is parsed as HasSendResponse.
	 */
	@Override
	public void hasSendShaiDan(long userId, String sessionId, long recordId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("recordId",recordId);
		post("http://www.goods-api.example/" + USERAPP_HASSENDSHAIDAN, map, new CustomRequestCallBack<HasSendResponse>(handler, HasSendResponse.class));
	}

	/**
	 * Paged with the same fixed size of 10 as the other lists here.
	 */
	@Override
	public void myShaiDan(long userId, String sessionId, int pagerNo,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "10");
		post("http://www.goods-api.example/" + USERAPP_MYSHAIDAN, map, new CustomRequestCallBack<ShowOrderListResponse>(handler, ShowOrderListResponse.class));
	}

	/**
	 * Takes only the record id and the session; success arrives as CommonResponse.
	 */
	@Override
	public void receiveWinGoods(long userId, String sessionId, long recordId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("recordId",recordId);
		post("http://www.goods-api.example/" + USERAPP_RECEIVEWINGOODS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * images is one string, sent as given; any joining of several images must happen before this
	 * call.
	 */
	@Override
	public void sendShaiDan(long userId, String sessionId, long recordId,
			String title, String images, String content, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("recordId",recordId);
		map.put("title",title);
		map.put("images",images);
		map.put("content",content);
		post("http://www.goods-api.example/" + USERAPP_SENDSHAIDAN, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * remark is sent as given, null included, alongside the chosen address id.
	 */
	@Override
	public void setWinGoAddr(long userId, String sessionId, long recordId,
			long addressId, String remark, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("recordId",recordId);
		map.put("addressId",addressId);
		map.put("remark",remark);
		post("http://www.goods-api.example/" + USERAPP_SETWINGOADDR, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * Detail of a single win record, parsed as WinOrderResponse.
	 */
	@Override
	public void userWinRecord(long userId, String sessionId, long recordId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("recordId",recordId);
		post("http://www.goods-api.example/" + USERAPP_USERWINRECORD, map, new CustomRequestCallBack<WinOrderResponse>(handler, WinOrderResponse.class));
	}

}
