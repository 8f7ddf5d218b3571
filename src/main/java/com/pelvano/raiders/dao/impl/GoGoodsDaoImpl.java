/*
 * Builds the requests for the goods, batch, record, payment and recharge endpoints. Each method
 * fills a new map with its arguments plus any fixed page size, joins a fixed base url with an
 * endpoint path, and hands both to the inherited post. It also passes a CustomRequestCallBack that
 * holds the caller's handler and the response class for that call. Results reach callers only
 * through that handler, never as return values. A fresh map per call is needed because post clears
 * the map once it has sent it.
 */
package com.pelvano.raiders.dao.impl;

import com.pelvano.raiders.dao.GoGoodsDao;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.dao.callback.CustomRequestCallBack;
import com.pelvano.raiders.response.AlipayInfoResponse;
import com.pelvano.raiders.response.BatchHistoryListResponse;
import com.pelvano.raiders.response.GoGoodsListResponse;
import com.pelvano.raiders.response.GoGoodsRecordIdResponse;
import com.pelvano.raiders.response.GoGoodsResponse;
import com.pelvano.raiders.response.GoOrderListResponse;
import com.pelvano.raiders.response.GoodsBuyInfoResponse;
import com.pelvano.raiders.response.GoodsDetailResponse;
import com.pelvano.raiders.response.HistoryBatchListResponse;
import com.pelvano.raiders.response.NoticeListResponse;
import com.pelvano.raiders.response.PayOrderWXResponse;
import com.pelvano.raiders.response.ShowOrderListResponse;
import com.pelvano.raiders.response.WinnerInfoResponse;
import com.pelvano.raiders.response.base.CommonResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 主要功能：夺宝商品接口实现类
 * 
 *
 */
public class GoGoodsDaoImpl extends BaseDaoImpl implements GoGoodsDao {
	
	/**
	 * 夺宝商品列表
	 */
	private String GOGOODSAPP_GOGOODSLIST  = "json/GoGoodsApp_goGoodsList";
	/**
	 * 夺宝公告列表
	 */
	private String GOGOODSAPP_GONOTICELIST  = "json/GoGoodsApp_goNoticeList";
	/**
	 * 夺宝推荐商品
	 */
	private String GOGOODSAPP_TOPGOGOODS  = "json/GoGoodsApp_topGoGoods";
	/**
	 * 夺宝首页商品
	 */
	private String GOGOODSAPP_INDEXGOGOODS  = "json/GoGoodsApp_indexGoGoods";
	/**
	 * 夺宝商品某期详情
	 */
	private String GOGOODSAPP_GOBATCHDETAIL  = "json/GoGoodsApp_goBatchDetail";
	/**
	 * 某期所有夺宝记录
	 */
	private String GOGOODSAPP_FINDRECORDLISTBYBATCHID  = "json/GoGoodsApp_findRecordListByBatchId";
	/**
	 * 查询当前用户在此期的夺宝记录
	 */
	private String GOGOODSAPP_GETUSERBATCHRECOD  = "json/GoGoodsApp_getUserBatchRecod";
	/***
	 * 某商品当前期详情
	 */
	private String GOGOODSAPP_GOBATCHDETAILBYGOODSID = "json/GoGoodsApp_goBatchDetailByGoodsId";
	/**
	 * 已揭晓商品期详情
	 */
	private String GOGOODSAPP_SHOWRECORDDETAIL = "json/GoGoodsApp_showRecordDetail";
	/**
	 * 历史期数列表
	 */
	private String GOGOODSAPP_FINDHISTORYBATCHLIST = "json/GoGoodsApp_findHistoryBatchList";
	/**
	 * 我的历史夺宝
	 */
	private String GOGOODSAPP_USERBUYHISTORYJSON = "json/GoGoodsApp_userBuyHistoryJson";
	/**
	 * 我的中奖记录
	 */
	private String GOGOODSAPP_USERWINHISTORYJSON = "json/GoGoodsApp_userWinHistoryJson";
	/**
	 * 提交夺宝单子
	 */
	private String GOGOODSAPP_SUBGORECORD = "json/GoGoodsApp_subGoRecord";
	/**
	 * 余额支付
	 */
	private String GOGOODSAPP_WALLETGOPAY = "json/GoGoodsApp_walletGoPay";
	/***
	 * 微信支付预定
	 */
	private String GOPAY_WXAPPPAY = "json/GoPay_goWxAppPay";
	/***
	 * 支付宝支付
	 */
	private String GOPAY_ALIPAYPAY = "json/GoPay_goAlipayPay";
	/***
	 * 最新揭晓
	 */
	private String GOGOODSAPP_NEWFINISHBATCHLIST = "json/GoGoodsApp_newFinishBatchList";
	/***
	 * 晒单列表
	 */
	private String GOGOODSAPP_SHAIDANLIST = "json/GoGoodsApp_shaidanList";
	/**
	 * 最后中奖人信息
	 */
	private String GOGOODSAPP_GETLASTWINBATCHINFO = "json/GoGoodsApp_getLastWinBatchInfo";
	/**
	 * 微信充值
	 */
	private String GORECHARGE_GOWXAPPRECHARGE = "json/GoRecharge_goWxAppRecharge";
	/**
	 * 支付宝充值
	 */
	private String GORECHARGE_GOALIPAYRECHARGE  = "json/GoRecharge_goAlipayRecharge";
	/**
	 * orderCode is passed through unchanged and pagerNo sits beside a fixed page size of 16. post
	 * turns every value into a string by concatenation, so a null orderCode is sent as the text
	 * "null" and pagerNo 3 as "3".
	 */
	@Override
	public void goGoodsList(String orderCode,int pagerNo,CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("orderCode",orderCode);
		map.put("pagerNo",pagerNo);
		// The page size is a string literal while pagerNo is an int; both reach the server as
		// text, so the difference has no effect on the request.
		map.put("pagerSize","16");
		post("http://www.goods-api.example/" + GOGOODSAPP_GOGOODSLIST, map, new CustomRequestCallBack<GoGoodsListResponse>(handler, GoGoodsListResponse.class));
	}

	/**
	 * The notice, top and index lists take no arguments and differ only in endpoint path and fixed
	 * page size: 5, 3 and 10 entries.
	 */
	@Override
	public void goNoticeList(CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("pagerSize","5");
		post("http://www.goods-api.example/" + GOGOODSAPP_GONOTICELIST, map, new CustomRequestCallBack<NoticeListResponse>(handler, NoticeListResponse.class));
	}

	/**
	 * Uses the same response class, GoGoodsListResponse, as goGoodsList and indexGoGoods, so all
	 * three deliver the same type to their handlers.
	 */
	@Override
	public void topGoGoods(CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("pagerSize","3");
		post("http://www.goods-api.example/" + GOGOODSAPP_TOPGOGOODS, map, new CustomRequestCallBack<GoGoodsListResponse>(handler, GoGoodsListResponse.class));
	}

	@Override
	public void indexGoGoods(CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("pagerSize","10");
		post("http://www.goods-api.example/" + GOGOODSAPP_INDEXGOGOODS, map, new CustomRequestCallBack<GoGoodsListResponse>(handler, GoGoodsListResponse.class));
	}

	/**
	 * Looks up one batch by its id. goBatchDetailByGoodsId uses the same GoGoodsResponse class but
	 * keys the request by goodsId instead of batchId.
	 */
	@Override
	public void goBatchDetail(long batchId,CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("batchId",batchId);
		post("http://www.goods-api.example/" + GOGOODSAPP_GOBATCHDETAIL, map, new CustomRequestCallBack<GoGoodsResponse>(handler, GoGoodsResponse.class));
	}

	/**
	 * Pages through the records of one batch, twenty per page. The reply type is
	 * BatchHistoryListResponse.
	 */
	@Override
	public void findRecordListByBatchId(long batchId, int pagerNo,CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("batchId",batchId);
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "20");
		post("http://www.goods-api.example/" + GOGOODSAPP_FINDRECORDLISTBYBATCHID, map, new CustomRequestCallBack<BatchHistoryListResponse>(handler, BatchHistoryListResponse.class));
	}

	/**
	 * Sends userId and batchId together, with no sessionId, unlike the order and payment calls
	 * further down.
	 */
	@Override
	public void getUserBatchRecod(long userId,long batchId,CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("batchId",batchId);
		post("http://www.goods-api.example/" + GOGOODSAPP_GETUSERBATCHRECOD, map, new CustomRequestCallBack<GoodsBuyInfoResponse>(handler, GoodsBuyInfoResponse.class));
	}

	@Override
	public void goBatchDetailByGoodsId(long goodsId,CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("goodsId",goodsId);
		post("http://www.goods-api.example/" + GOGOODSAPP_GOBATCHDETAILBYGOODSID, map, new CustomRequestCallBack<GoGoodsResponse>(handler, GoGoodsResponse.class));
	}

	/**
	 * showRecordDetail and getLastWinBatchInfo both send only goodsId. Each is answered with its
	 * own response class: GoodsDetailResponse here and WinnerInfoResponse there.
	 */
	@Override
	public void showRecordDetail(long goodsId,CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("goodsId",goodsId);
		post("http://www.goods-api.example/" + GOGOODSAPP_SHOWRECORDDETAIL, map, new CustomRequestCallBack<GoodsDetailResponse>(handler, GoodsDetailResponse.class));
	}

	/**
	 * History pages hold ten entries each and are keyed by goodsId. A long goodsId such as 42 is
	 * posted as "42".
	 */
	@Override
	public void findHistoryBatchList(long goodsId,int pagerNo, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("goodsId",goodsId);
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "10");
		post("http://www.goods-api.example/" + GOGOODSAPP_FINDHISTORYBATCHLIST, map, new CustomRequestCallBack<HistoryBatchListResponse>(handler, HistoryBatchListResponse.class));
	}

	/**
	 * userBuyHistory, userWinHistory and newFinishBatchList all answer with GoOrderListResponse
	 * and use a page size of 10. Only the endpoint path and whether a userId is sent differ
	 * between them.
	 */
	@Override
	public void userBuyHistory(long userId, int pagerNo, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "10");
		post("http://www.goods-api.example/" + GOGOODSAPP_USERBUYHISTORYJSON, map, new CustomRequestCallBack<GoOrderListResponse>(handler, GoOrderListResponse.class));
	}

	/**
	 * Takes the same parameters as userBuyHistory and sends the same three keys; only the endpoint
	 * path differs.
	 */
	@Override
	public void userWinHistory(long userId, int pagerNo, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "10");

		post("http://www.goods-api.example/" + GOGOODSAPP_USERWINHISTORYJSON, map, new CustomRequestCallBack<GoOrderListResponse>(handler, GoOrderListResponse.class));
	
	}

	/**
	 * Submits gocishu for one batch on behalf of userId, authenticated by sessionId. The reply
	 * type is GoGoodsRecordIdResponse.
	 */
	@Override
	public void subGoRecord(long userId, String sessionId, long batchId,
			int gocishu, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("batchId",batchId);
		// gocishu is sent as its decimal text with no range check here, so 0 or a negative count
		// is posted as given.
		map.put("gocishu",gocishu);
		post("http://www.goods-api.example/" + GOGOODSAPP_SUBGORECORD, map, new CustomRequestCallBack<GoGoodsRecordIdResponse>(handler, GoGoodsRecordIdResponse.class));
	}

	/**
	 * The three pay calls send the same userId, sessionId and recordId trio and differ only in
	 * endpoint and response class: CommonResponse here, then PayOrderWXResponse and
	 * AlipayInfoResponse below. A null sessionId is posted as the text "null".
	 */
	@Override
	public void walletGoPay(long userId, String sessionId, long recordId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("recordId",recordId);
		post("http://www.goods-api.example/" + GOGOODSAPP_WALLETGOPAY, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void wxAppPay(long userId, String sessionId, long recordId, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("recordId",recordId);
		post("http://www.goods-api.example/" + GOPAY_WXAPPPAY, map, new CustomRequestCallBack<PayOrderWXResponse>(handler, PayOrderWXResponse.class));
	}

	@Override
	public void alipayPay(long userId, String sessionId, long recordId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("recordId",recordId);
		post("http://www.goods-api.example/" + GOPAY_ALIPAYPAY, map, new CustomRequestCallBack<AlipayInfoResponse>(handler, AlipayInfoResponse.class));
	}

	/**
	 * Sends no user or goods id, only pagerNo and the fixed page size of ten.
	 */
	@Override
	public void newFinishBatchList(int pagerNo, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "10");
		post("http://www.goods-api.example/" + GOGOODSAPP_NEWFINISHBATCHLIST, map, new CustomRequestCallBack<GoOrderListResponse>(handler, GoOrderListResponse.class));
	}

	/**
	 * Keyed by shopId rather than goodsId or userId, with ten entries per page. The reply type is
	 * ShowOrderListResponse.
	 */
	@Override
	public void shaidanList(long shopId, int pagerNo, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("shopId",shopId);
		map.put("pagerNo",pagerNo);
		map.put("pagerSize", "10");
		post("http://www.goods-api.example/" + GOGOODSAPP_SHAIDANLIST, map, new CustomRequestCallBack<ShowOrderListResponse>(handler, ShowOrderListResponse.class));
	}

	@Override
	public void getLastWinBatchInfo(long goodsId, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("goodsId",goodsId);
		post("http://www.goods-api.example/" + GOGOODSAPP_GETLASTWINBATCHINFO, map, new CustomRequestCallBack<WinnerInfoResponse>(handler, WinnerInfoResponse.class));
	}

	/**
	 * money is a String and is posted exactly as given. Any formatting, such as the number of
	 * decimal places, must already be applied by the caller. The reply reuses PayOrderWXResponse
	 * from wxAppPay.
	 */
	@Override
	public void goWxAppRecharge(long userId, String sessionId, String money,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("money",money);
		post("http://www.goods-api.example/" + GORECHARGE_GOWXAPPRECHARGE, map, new CustomRequestCallBack<PayOrderWXResponse>(handler, PayOrderWXResponse.class));
	}

	/**
	 * Mirrors goWxAppRecharge with the same three keys, but posts to the Alipay recharge path and
	 * reuses AlipayInfoResponse from alipayPay.
	 */
	@Override
	public void goAlipayRecharge(long userId, String sessionId, String money,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("money",money);
		post("http://www.goods-api.example/" + GORECHARGE_GOALIPAYRECHARGE, map, new CustomRequestCallBack<AlipayInfoResponse>(handler, AlipayInfoResponse.class));
	}

}
