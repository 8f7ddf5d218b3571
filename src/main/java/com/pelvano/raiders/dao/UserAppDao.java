package com.pelvano.raiders.dao;

import com.pelvano.raiders.dao.callback.CallBackHandler;

/**
 * 
 * 主要功能：用户夺宝记录、中奖、晒单、手机绑定接口
 * 
 *
 */
public interface UserAppDao {

	/**
	 * 绑定手机-获取验证码
	 */
	void bangdingCaptcha(long userId, String sessionId, String mobile, CallBackHandler handler);

	/**
	 * 绑定手机
	 */
	void setBandingMobile(long userId, String sessionId, String mobile, String code,
			CallBackHandler handler);

	/**
	 * 我的夺宝记录
	 */
	void findUserGorecordList(long userId, String sessionId, int isOver, int pagerNo,
			CallBackHandler handler);

	/**
	 * 中奖记录各状态数量
	 */
	void findWinRecordCount(long userId, String sessionId, CallBackHandler handler);

	/**
	 * 某状态的中奖记录
	 */
	void findWinRecordJson(long userId, String sessionId, int status, int pagerNo,
			CallBackHandler handler);

	/**
	 * 某期我的夺宝汇总
	 */
	void getBatchGoHistoryVo(long userId, String sessionId, long batchId, CallBackHandler handler);

	/**
	 * 某期我的夺宝记录
	 */
	void getBatchGoHistoryList(long userId, String sessionId, long batchId, CallBackHandler handler);

	/**
	 * 是否已晒单
	 */
	void hasSendShaiDan(long userId, String sessionId, long recordId, CallBackHandler handler);

	/**
	 * 我的晒单
	 */
	void myShaiDan(long userId, String sessionId, int pagerNo, CallBackHandler handler);

	/**
	 * 中奖商品确认收货
	 */
	void receiveWinGoods(long userId, String sessionId, long recordId, CallBackHandler handler);

	/**
	 * 发布晒单
	 */
	void sendShaiDan(long userId, String sessionId, long recordId, String title, String images,
			String content, CallBackHandler handler);

	/**
	 * 设置中奖商品收货地址
	 */
	void setWinGoAddr(long userId, String sessionId, long recordId, long addressId, String remark,
			CallBackHandler handler);

	/**
	 * 中奖记录详情
	 */
	void userWinRecord(long userId, String sessionId, long recordId, CallBackHandler handler);
}
