package com.pelvano.raiders.dao;

import com.pelvano.raiders.dao.callback.CallBackHandler;

import java.io.File;

/**
 * 
 * 主要功能：用户账户、地址、广告、上传接口
 * 
 *
 */
public interface ManagerDao {

	/**
	 * 广告列表
	 */
	void adList(CallBackHandler handler);

	/**
	 * 设置默认地址
	 */
	void setDefaultAddress(long addressId, String sessionId, CallBackHandler handler);

	/**
	 * 我的地址列表
	 */
	void myAddress(long userId, String sessionId, CallBackHandler handler);

	/**
	 * 删除地址
	 */
	void deleteAddress(long addressId, String sessionId, CallBackHandler handler);

	/**
	 * 修改地址
	 */
	void updateAddress(String sessionId, long id, String name, String address,
			String phone, String zipCode, CallBackHandler handler);

	/**
	 * 添加地址
	 */
	void addAddress(String sessionId, long userId, String name, String address,
			String phone, String zipCode, CallBackHandler handler);

	/**
	 * 登录
	 */
	void login(String name, String pass, CallBackHandler handler);

	/**
	 * 找回密码-获取代码
	 */
	void getBackCode(String name, CallBackHandler handler);

	/**
	 * 腾讯登录
	 */
	void tencentLogin(String unionid, String nickname, CallBackHandler handler);

	/**
	 * 修改用户头像
	 */
	void updateUserImage(long userId, String sessionId, String image, String realName,
			CallBackHandler handler);

	/**
	 * 上传图片
	 */
	void uploadImage(int isCutImage, int isCompre, File file, CallBackHandler handler);

	/**
	 * 修改密码
	 */
	void modifyPassWord(long userId, String sessionId, String pass, String newPass,
			CallBackHandler handler);

	/**
	 * 获取手机验证码
	 */
	void getRegCaptcha(String userName, CallBackHandler handler);

	/**
	 * 注册
	 */
	void regist(String userName, String pass, String code, CallBackHandler handler);

	/**
	 * 获取用户信息
	 */
	void getUser(long userId, String sessionId, CallBackHandler handler);

	/**
	 * 用户余额列表
	 */
	void userMoneyList(long userId, String sessionId, int pageNo, CallBackHandler handler);
}
