/*
 * Builds the requests for the account, address, advertising and image endpoints. Most methods fill
 * a new map and pass it to the inherited post with a fixed base url and a CustomRequestCallBack
 * carrying the handler and the response class. Because they go through post, their key names are
 * logged and their values masked. uploadImage alone calls the shared httpClient directly, sending
 * a file to a different base url without any logging. Callers get every result only through the
 * handler they pass in.
 */
package com.pelvano.raiders.dao.impl;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.raiders.dao.ManagerDao;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.dao.callback.CustomRequestCallBack;
import com.pelvano.raiders.response.AdListResponse;
import com.pelvano.raiders.response.AddressResponse;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.response.MoneyListResponse;
import com.pelvano.raiders.response.ResourcesUrlResponse;
import com.pelvano.raiders.response.base.CommonResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ManagerDaoImpl extends BaseDaoImpl implements ManagerDao {
	/**
	 * 广告列表
	 */
	private String AD_LIST  ="weidian/adList";
	/**
	 * 设置默认地址
	 */
	private String SET_DEFAULT_ADDRESS  ="weidian/setDefaultAddress";
	/**
	 * 我的地址列表
	 */
	private String MY_ADDRESS  ="weidian/myAddress";
	/**
	 * 删除地址
	 */
	private String DELETE_ADDRESS  ="weidian/deleteAddress";
	/**
	 * 修改地址
	 */
	private String UPDATE_ADDRESS  ="weidian/updateAddress";
	/**
	 * 添加地址
	 */
	private String ADD_ADDRESS  ="weidian/addAddress";
	/**
	 * 登录
	 */
	private String LOGIN  ="weidiangg/login";
	/***
	 * 找回密码-获取代码
	 */
	private String GET_BACK_CODE = "service2/getBackCode";
	/***
	 * 腾讯登录
	 */
	private String TENCENT_LOGIN = "weidian/tencentLogin";
	/***
	 * 修改用户头像
	 */
	private String UPDATE_USER_IMAGE = "weidiangg/updateUserImage";
	/***
	 * 上传图片
	 */
	private String YMUPLOAD_IMAGE = "YmUpload_image";
	/***
	 * 修改密码
	 */
	private String MODIFY_PASSWORD = "weidiangg/modifyPassWord";
	/**
	 * 获取手机验证码
	 */
	private String GET_REG_CAPTCHA = "Weidiangg/getRegCaptcha";
	/**
	 * 注册接口
	 */
	private String REGIST = "Weidiangg/regist";
	/***
	 * 获取用户信息
	 */
	private String GET_USER = "weidiangg/getUser";
	/***
	 * 用户余额列表
	 */
	private String USER_MONEY_LIST = "weidian/userMoneyList";
	
	/**
	 * The values "1" for type and "5" for num are fixed here, and callers cannot change them.
	 */
	@Override
	public void adList(CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("type", "1");
		map.put("num","5");
		post("http://www.account-api.example/" + AD_LIST, map, new CustomRequestCallBack<AdListResponse>(handler, AdListResponse.class));
	}

	/**
	 * setDefaultAddress and deleteAddress send the same addressId and sessionId pair and differ
	 * only in endpoint path. Neither of them sends a userId.
	 */
	@Override
	public void setDefaultAddress(long addressId, String sessionId, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("addressId",addressId);
		map.put("sessionId",sessionId);
		post("http://www.account-api.example/" + SET_DEFAULT_ADDRESS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void myAddress(long userId, String sessionId, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		post("http://www.account-api.example/" + MY_ADDRESS, map, new CustomRequestCallBack<AddressResponse>(handler, AddressResponse.class));
	}

	@Override
	public void deleteAddress(long addressId, String sessionId,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("addressId",addressId);
		map.put("sessionId",sessionId);
		post("http://www.account-api.example/" + DELETE_ADDRESS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	
	}

	/**
	 * updateAddress names the record by id, while addAddress sends userId in that place. The other
	 * five keys are the same in both, so a null phone or zipCode is posted as the text "null".
	 */
	@Override
	public void updateAddress(String sessionId, long id, String name,
			String address, String phone, String zipCode,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("sessionId",sessionId);
		map.put("id",id);
		map.put("name",name);
		map.put("address",address);
		map.put("phone",phone);
		map.put("zipCode",zipCode);
		post("http://www.account-api.example/" + UPDATE_ADDRESS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void addAddress(String sessionId, long userId, String name,
			String address, String phone, String zipCode,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("sessionId",sessionId);
		map.put("userId",userId);
		map.put("name",name);
		map.put("address",address);
		map.put("phone",phone);
		map.put("zipCode",zipCode);
		post("http://www.account-api.example/" + ADD_ADDRESS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * name and pass are posted as given, with no hashing here, and the log line shows only the key
	 * names. The reply is a LoginResponse, the same type that tencentLogin and getUser use.
	 */
	@Override
	public void login(String name, String pass, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("name",name);
		map.put("pass",pass);
		post("http://www.account-api.example/" + LOGIN, map, new CustomRequestCallBack<LoginResponse>(handler, LoginResponse.class));
	
	}

	/**
	 * Sends only the account name, with no userId or sessionId.
	 */
	@Override
	public void getBackCode(String name, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("name",name);
		post("http://www.account-api.example/" + GET_BACK_CODE, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * Posts unionid and nickname unchanged and shares LoginResponse with login.
	 */
	@Override
	public void tencentLogin(String unionid, String nickname,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("unionid",unionid);
		map.put("nickname",nickname);
		post("http://www.account-api.example/" + TENCENT_LOGIN, map, new CustomRequestCallBack<LoginResponse>(handler, LoginResponse.class));
	}

	/**
	 * image is sent as text, unlike uploadImage, which sends a File. realName is sent in the same
	 * request.
	 */
	@Override
	public void updateUserImage(long userId, String sessionId, String image,String realName,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("image",image);
		map.put("realName", realName);
		post("http://www.account-api.example/" + UPDATE_USER_IMAGE, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * Bypasses post: the File body parameter makes the request carry the file itself, and the two
	 * ints are sent as decimal text. Nothing is logged and there is no map to clear.
	 */
	@Override
	public void uploadImage(int isCutImage, int isCompre, File file,
			CallBackHandler handler) {
		if (file != null && file.exists()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("file", file);
			params.addBodyParameter("isCompre", String.valueOf(isCompre));
			params.addBodyParameter("isCutImage", String.valueOf(isCutImage));

			httpClient.send(HttpRequest.HttpMethod.POST, "http://img.upload-api.example/"
					+ YMUPLOAD_IMAGE, params,
					new CustomRequestCallBack<ResourcesUrlResponse>(handler,
							ResourcesUrlResponse.class));
		} else {
			// A null or missing file sends message 6 to the handler at once and makes no request,
			// so the caller learns of it only through that handler.
			handler.sendEmptyMessage(6);
		}
	
	}

	/**
	 * Both the current pass and newPass are posted in plain form next to userId and sessionId, and
	 * the log masks their values.
	 */
	@Override
	public void modifyPassWord(long userId, String sessionId, String pass,
			String newPass, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("pass",pass);
		map.put("newPass", newPass);
		post("http://www.account-api.example/" + MODIFY_PASSWORD, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * This call keys the account by userName, not by name as getBackCode does. regist below uses
	 * the same userName key.
	 */
	@Override
	public void getRegCaptcha(String userName, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userName",userName);
		post("http://www.account-api.example/" + GET_REG_CAPTCHA, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void regist(String userName, String pass, String code,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userName",userName);
		map.put("pass",pass);
		map.put("code",code);
		post("http://www.account-api.example/" + REGIST, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * Answers with LoginResponse, the same type that login returns.
	 */
	@Override
	public void getUser(long userId, String sessionId, CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		post("http://www.account-api.example/" + GET_USER, map, new CustomRequestCallBack<LoginResponse>(handler, LoginResponse.class));
	}

	/**
	 * The paging key is pageNo here, not pagerNo as in the goods calls, and no page size is sent
	 * with it.
	 */
	@Override
	public void userMoneyList(long userId, String sessionId, int pageNo,
			CallBackHandler handler) {
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("userId",userId);
		map.put("sessionId",sessionId);
		map.put("pageNo",pageNo);
		post("http://www.account-api.example/" + USER_MONEY_LIST, map, new CustomRequestCallBack<MoneyListResponse>(handler, MoneyListResponse.class));
	}

}
