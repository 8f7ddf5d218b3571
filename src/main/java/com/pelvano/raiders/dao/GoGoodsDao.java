package com.pelvano.raiders.dao;

import com.pelvano.raiders.dao.callback.CallBackHandler;

/**
 * 
 * 主要功能：夺宝商品接口
 * 
 *
 */
public interface GoGoodsDao {

	/**
	 * 夺宝商品列表
	 */
	void goGoodsList(String orderCode, int pagerNo, CallBackHandler handler);

	/**
	 * 夺宝公告列表
	 */
	void goNoticeList(CallBackHandler handler);

	/**
	 * 夺宝推荐商品
	 */
	void topGoGoods(CallBackHandler handler);

	/**
	 * 夺宝首页商品
	 */
	void indexGoGoods(CallBackHandler handler);

	/**
	 * 夺宝商品某期详情
	 */
	void goBatchDetail(long batchId, CallBackHandler handler);

	/**
	 * 某期所有夺宝记录
	 */
	void findRecordListByBatchId(long batchId, int pagerNo, CallBackHandler handler);

	/**
	 * 查询当前用户在此期的夺宝记录
	 */
	void getUserBatchRecod(long userId, long batchId, CallBackHandler handler);

	/**
	 * 某商品当前期详情
	 */
	void goBatchDetailByGoodsId(long goodsId, CallBackHandler handler);

	/**
	 * 已揭晓商品期详情
	 */
	void showRecordDetail(long goodsId, CallBackHandler handler);

	/**
	 * 历史期数列表
	 */
	void findHistoryBatchList(long goodsId, int pagerNo, CallBackHandler handler);

	/**
	 * 我的历史夺宝
	 */
	void userBuyHistory(long userId, int pagerNo, CallBackHandler handler);

	/**
	 * 我的中奖记录
	 */
	void userWinHistory(long userId, int pagerNo, CallBackHandler handler);

	/**
	 * 提交夺宝单子
	 */
	void subGoRecord(long userId, String sessionId, long batchId, int gocishu,
			CallBackHandler handler);

	/**
	 * 余额支付
	 */
	void walletGoPay(long userId, String sessionId, long recordId, CallBackHandler handler);

	/**
	 * 微信支付预定
	 */
	void wxAppPay(long userId, String sessionId, long recordId, CallBackHandler handler);

	/**
	 * 支付宝支付
	 */
	void alipayPay(long userId, String sessionId, long recordId, CallBackHandler handler);

	/**
	 * 最新揭晓
	 */
	void newFinishBatchList(int pagerNo, CallBackHandler handler);

	/**
	 * 晒单列表
	 */
	void shaidanList(long shopId, int pagerNo, CallBackHandler handler);

	/**
	 * 最后中奖人信息
	 */
	void getLastWinBatchInfo(long goodsId, CallBackHandler handler);

	/**
	 * 微信充值
	 */
	void goWxAppRecharge(long userId, String sessionId, String money, CallBackHandler handler);

	/**
	 * 支付宝充值
	 */
	void goAlipayRecharge(long userId, String sessionId, String money, CallBackHandler handler);
}
