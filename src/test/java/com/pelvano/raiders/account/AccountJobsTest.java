/*
 * End-to-end account tests on Robolectric. Each test resets the backend and the app state, drives
 * real screens by clicking and typing, and follows the app from screen to screen by consuming the
 * intents each screen starts. Checks answered on the device are asserted right after the click,
 * and anything that needs a backend reply is awaited with waitFor. The backend's outbox supplies
 * SMS codes and passwords. Direct posts to the backend create users, credit balances or add data
 * the test should later find on screen.
 */
package com.pelvano.raiders.account;

import static com.pelvano.raiders.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.EditAddrActivity;
import com.pelvano.raiders.activity.GoOrderPayActivity;
import com.pelvano.raiders.activity.MineMoreActivity;
import com.pelvano.raiders.activity.PhoneAuthenActivity;
import com.pelvano.raiders.activity.UpdateAddrActivity;
import com.pelvano.raiders.activity.LoginActivity;
import com.pelvano.raiders.activity.MineInfoActivity;
import com.pelvano.raiders.activity.ModifyInfoActivity;
import com.pelvano.raiders.activity.ModifyPassActivity;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.activity.PriceDetailsActivity;
import com.pelvano.raiders.activity.RegisterActivity;
import com.pelvano.raiders.activity.WebActivity;
import com.pelvano.raiders.db.DbHelper;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.model.UserAddr;
import com.pelvano.raiders.model.UserInfo;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.umeng.socialize.controller.UMServiceFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Backend;

/** The account jobs of issue 8, each from the start as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The base of every account request; paths are appended in the case the app sends them.
	 */
	static final String ACCOUNT = "http://www.account-api.example/";
	Backend backend;

	@Before
	public void setUp() {
		// Each test starts from the backend seed with no user logged in.
		backend = TestSupport.reset();
	}

	@After
	public void tearDown() {
		// Waits for requests still in flight, so a late reply cannot reach the next test's looper.
		TestSupport.settle();
	}

	/** Registers a user through the backend (no login on the app side); its id. */
	static long register(Backend backend, String phone, String pass) {
		// Talks to the backend only, so the app keeps no preferences and no user row for this
		// user.
		TestSupport.post(ACCOUNT + "Weidiangg/getRegCaptcha", "userName", phone);
		TestSupport.post(ACCOUNT + "Weidiangg/regist", "userName", phone, "pass", pass, "code", backend.lastCode(phone));
		return backend.userIdByPhone(phone);
	}

	static void click(Activity a, int id) {
		// performClick runs the listener at once on this thread, so checks made on the device can
		// be asserted right after it.
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		// Returns null until some toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the screen `from` to start one, checks its class and builds it. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// The start may come only after a backend reply, hence the wait. getNextStartedActivity
		// then removes the intent, so the next call sees the following one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup drives the new screen through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(from, type).get();
	}

	/** Clicks a button of the popup shown last. */
	static void popup(int button) {
		// Targets the popup opened most recently anywhere in the application.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	static void tab(Activity group, int index) {
		AdapterView<?> grid = group.findViewById(R.id.conn_grid);
		// The tab bar reacts to item clicks, so this passes the child view, its position, and the
		// position again as the id.
		grid.performItemClick(grid.getChildAt(index), index, index);
	}

	/** Job 1: "我" logged out opens the login screen; after login it shows name, picture, balance; balance details. */
	@Test
	public void mineTab() {
		long id = register(backend, "13800000001", "pw1");
		// The session from a direct login lets the test set a name and a picture, as the user
		// would have.
		String session = TestSupport.post(ACCOUNT + "weidiangg/login", "name", "13800000001", "pass", "pw1").optJSONObject("data").optString("sessionId");
		TestSupport.post(ACCOUNT + "weidiangg/updateUserImage", "sessionId", session, "realName", "阿明",
				"image", "http://img.upload-api.example/goods/1_YM0000.png");
		// A credit of 12 must show as 12.00 on the tab and as +12.00 in the details list.
		backend.credit(id, 12);
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		LoginActivity login = loginScreen(group);
		// Opening the tab while logged out sends the user to the login screen with a toast.
		assertEquals("请先登录", toast());
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pass, "pw1");
		click(login, R.id.login);
		// Login finishes only after the backend answers.
		waitFor(login::isFinishing);
		// Resumes the group that was paused behind login, as returning to it would.
		group.resume();
		Activity mine = TestSupport.tab(group.get(), 4);
		assertEquals("阿明", text(mine, R.id.user_name));
		assertEquals("12.00", text(mine, R.id.user_money));
		// The picture loads asynchronously, so its drawable is awaited.
		waitFor(() -> ((ImageView) mine.findViewById(R.id.user_image)).getDrawable() != null);
		click(mine, R.id.user_money);
		PriceDetailsActivity details = next(mine, PriceDetailsActivity.class);
		ListView list = details.findViewById(R.id.price_details_list);
		// Exactly one entry is expected: the credit above.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("+12.00", ((TextView) row.findViewById(R.id.price_details_value)).getText().toString());
	}

	/** From the start to the login screen (logged out), the tab group paused behind it. */
	static LoginActivity loginScreen(ActivityController<MainGroupActivity> group) {
		tab(group.get(), 4);
		LoginActivity login = next(group.get(), LoginActivity.class);
		// Pausing the group mirrors login covering it, so a later resume brings it back the way
		// returning would.
		group.pause();
		return login;
	}

	/** Job 2: register with the checks, the code (countdown), a wrong code, the agreement; logs in, both screens close. */
	@Test
	public void register() {
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		LoginActivity login = loginScreen(group);
		click(login, R.id.register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// Each row is name, password, code and the expected toast. The rows hit the checks in
		// order: empty name, a 10-digit number, no password, no code.
		String[][] checks = {{"", "", "", "用户名不能为空"}, {"1380000000", "", "", "用户名手机格式错误"},
				{"13800000002", "", "", "请输入密码"}, {"13800000002", "pw2", "", "请填写验证码"}};
		for (String[] c : checks) {
			type(reg, R.id.register_name, c[0]);
			type(reg, R.id.register_pass, c[1]);
			type(reg, R.id.register_code, c[2]);
			click(reg, R.id.register);
			assertEquals(c[3], toast());
		}
		type(reg, R.id.register_name, "");
		click(reg, R.id.phone_code);
		assertEquals("请填写手机号", toast());
		// An 11-digit number that starts with 2 is still refused by the format check.
		type(reg, R.id.register_name, "23800000002");
		click(reg, R.id.phone_code);
		assertEquals("手机号格式错误", toast());
		type(reg, R.id.register_name, "13800000002");
		click(reg, R.id.phone_code);
		waitFor(() -> "验证码短信已发送，请注意查看！".equals(toast()));
		TextView button = reg.findViewById(R.id.phone_code);
		// The code button becomes the countdown: it is disabled at once and then counts down.
		assertFalse(button.isEnabled());
		waitFor(() -> text(reg, R.id.phone_code).equals("59秒后重新获取"));
		// A prefixed code is certain to be wrong, so the backend rejects it.
		type(reg, R.id.register_code, "x" + backend.lastCode("13800000002"));
		click(reg, R.id.register);
		waitFor(() -> "验证码错误".equals(toast()));
		// The agreement opens in the web screen. The register screen stays underneath and is used
		// again.
		click(reg, R.id.bottom_linear);
		WebActivity web = next(reg, WebActivity.class);
		assertEquals("协议", text(web, R.id.header_title));
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("agreement_yiyuangou.html"));
		type(reg, R.id.register_code, backend.lastCode("13800000002"));
		click(reg, R.id.register);
		waitFor(reg::isFinishing);
		// Registration finishes with result code 2, logs the user in and keeps the password only
		// as a hash.
		assertEquals(2, shadowOf(reg).getResultCode());
		assertPassKept(reg, "pw2");
		// Robolectric does not pass results between screens, so login gets the result by hand and
		// must finish on code 2.
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), 2, null);
		assertTrue(login.isFinishing());
		group.resume();
		// A user with no nickname of its own shows the default one.
		assertEquals("夺宝用户", text(TestSupport.tab(group.get(), 4), R.id.user_name));
	}

	/** Job 3 (and issue 5): login checks, a wrong password, clear buttons; the name remembered (the password only as a hash), and the user survives a restart. */
	@Test
	public void login() {
		register(backend, "13800000003", "pw3");
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		LoginActivity login = loginScreen(group);
		// With both fields empty, the first check is on the account.
		click(login, R.id.login);
		assertEquals("请填写帐号", toast());
		type(login, R.id.login_name, "13800000003");
		click(login, R.id.login);
		assertEquals("请填写密码", toast());
		type(login, R.id.login_pass, "wrong");
		click(login, R.id.login);
		// A wrong password is refused by the backend, so the toast is awaited.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		click(login, R.id.name_cancel);
		click(login, R.id.pass_cancel);
		// Both clear buttons emptied their fields.
		assertEquals("", text(login, R.id.login_name) + text(login, R.id.login_pass));
		type(login, R.id.login_name, "13800000003");
		type(login, R.id.login_pass, "pw3");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		group.resume();
		assertEquals("夺宝用户", text(TestSupport.tab(group.get(), 4), R.id.user_name));
		// Destroying the group ends the first run; its preferences and database files stay.
		group.pause().stop().destroy();
		// a restart: new screens over the stored preferences and database
		DbHelper.dbHelper = null;
		UserInfoDB.userInfoDB = null;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The combined text is only the phone, so no password text is put back on screen.
		assertEquals("13800000003", text(again, R.id.login_name) + text(again, R.id.login_pass));
		assertPassKept(again, "pw3");
		MainGroupActivity restarted = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		tab(restarted, 4);
		waitFor(() -> TestSupport.tab(restarted, 4) != null);
		assertEquals("夺宝用户", text(TestSupport.tab(restarted, 4), R.id.user_name));
		// The restarted group shows the user without sending anyone to login.
		assertNull(shadowOf(restarted).getNextStartedActivity());
	}

	/** The password is kept only as a hash that matches it, never as its text. */
	private static void assertPassKept(Activity a, String pass) {
		assertTrue(PreferenceUtil.isLoginPass(a, pass));
		assertFalse(PreferenceUtil.readStringValue(a, "loginPass").equals(pass));
	}

	/** Job 4: forgot password: the confirm popup, getBackCode, the new password from the outbox logs in. */
	@Test
	public void forgotPassword() {
		register(backend, "13800000004", "pw4");
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		LoginActivity login = loginScreen(group);
		click(login, R.id.forget);
		// Asking for a new password needs an account first.
		assertEquals("请填写账号", toast());
		type(login, R.id.login_name, "13800000004");
		click(login, R.id.forget);
		// Confirming the popup sends the request. The new password then arrives in the outbox, the
		// same way a code does.
		popup(R.id.sure);
		waitFor(() -> "密码已发送到您注册的手机，请注意查收短信".equals(toast()));
		type(login, R.id.login_pass, backend.lastCode("13800000004"));
		click(login, R.id.login);
		waitFor(login::isFinishing);
		// Logging in with the sent password stores that user's id.
		assertEquals(backend.userIdByPhone("13800000004"), PreferenceUtil.readLongValue(login, "userId"));
	}

	/** Job 5: QQ / WeChat sign-in refused by default; with a signed-in identity tencentLogin logs in. */
	@Test
	public void qqAndWeChatLogin() {
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		LoginActivity login = loginScreen(group);
		click(login, R.id.weixin_login);
		// Without a signed-in identity, the social sign-in is cancelled.
		waitFor(() -> "授权取消".equals(toast()));
		try {
			// A signed-in identity is set for the test; its screen_name becomes the user's
			// nickname.
			UMServiceFactory.setSignedInForTest("qq-uid-5", Map.of("screen_name", "小五"));
			click(login, R.id.qq_login);
			waitFor(login::isFinishing);
		} finally {
			// The identity is cleared in finally, so later tests keep the default refusal.
			UMServiceFactory.setSignedInForTest(null, null);
		}
		group.resume();
		assertEquals("小五", text(TestSupport.tab(group.get(), 4), R.id.user_name));
	}

	/** The tab group with the signed-in user's "我" tab showing. */
	static ActivityController<MainGroupActivity> mine() {
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		tab(group.get(), 4);
		// The tab's screen exists only after the click has been handled.
		waitFor(() -> TestSupport.tab(group.get(), 4) != null);
		return group;
	}

	/** Clicks entry `index` of the "我" grid and builds the screen it opens. */
	static <T extends Activity> ActivityController<T> mineEntry(ActivityController<MainGroupActivity> group, int index, Class<T> type) {
		Activity mine = TestSupport.tab(group.get(), 4);
		AdapterView<?> grid = mine.findViewById(R.id.mine_grid);
		grid.performItemClick(grid.getChildAt(index), index, index);
		// The group is paused because the entry's screen covers it; open then builds that screen.
		group.pause();
		return open(mine, type);
	}

	/** Job 6a: edit info: the checks, a picture picked, cropped and uploaded, the name; backend and UserInfoDB follow. */
	@Test
	public void editInfo() throws Exception {
		// signIn leaves the user logged in as the app would, so the tab opens without the login
		// screen.
		long id = TestSupport.signIn("13800000006", "pw6");
		ActivityController<MainGroupActivity> group = mine();
		MineInfoActivity info = mineEntry(group, 0, MineInfoActivity.class).get();
		click(info, R.id.user_info_relative);
		ModifyInfoActivity modify = next(info, ModifyInfoActivity.class);
		click(modify, R.id.submit);
		// Submitting needs a picture first.
		assertEquals("请上传头像", toast());
		click(modify, R.id.user_logo);
		// The photo item of the chooser popup starts a content pick.
		popup(R.id.item_popupwindows_photo);
		Intent pick = shadowOf(modify).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Writes a 300 by 300 PNG and returns its file Uri as the result of the pick.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		File picked = new File(modify.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The app answers the pick by asking to crop that same file.
		Intent crop = shadowOf(modify).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked.getPath(), crop.getData().getPath());
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs(); // the phone's camera folder
		// The crop result carries a 240 by 240 bitmap in the data extra. The upload that follows
		// is awaited through the logo's drawable.
		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
		ImageView logo = modify.findViewById(R.id.user_logo);
		waitFor(() -> logo.getDrawable() != null);
		type(modify, R.id.modify_name, "");
		click(modify, R.id.submit);
		// An empty nickname is refused before anything is sent.
		assertEquals("请填写昵称", toast());
		type(modify, R.id.modify_name, "新名字");
		click(modify, R.id.submit);
		waitFor(modify::isFinishing);
		assertEquals("资料更新成功", toast());
		// The local row and the backend agree on the name and the picture, and the picture is a
		// newly uploaded one.
		UserInfo stored = UserInfoDB.getInstance(modify).getUserInfo(id);
		assertEquals("新名字", stored.realName);
		JSONObject user = TestSupport.post(ACCOUNT + "weidiangg/getUser", "sessionId", BaseActivity.sessionId).optJSONObject("data");
		assertEquals("新名字", user.optString("realName"));
		assertEquals(stored.image, user.optString("image"));
		assertTrue(stored.image.startsWith("http://img.upload-api.example/upload/"));
		group.resume();
		assertEquals("新名字", text(TestSupport.tab(group.get(), 4), R.id.user_name));
	}

	/** Job 6b: change password (its checks; the old one no longer logs in), then log out back to the home tab. */
	@Test
	public void passwordAndLogout() {
		long id = TestSupport.signIn("13800000016", "pw6");
		ActivityController<MainGroupActivity> group = mine();
		MineInfoActivity info = mineEntry(group, 0, MineInfoActivity.class).get();
		click(info, R.id.modify_pass_relative);
		ModifyPassActivity pass = next(info, ModifyPassActivity.class);
		// The account field is filled in from the signed-in user.
		assertEquals("13800000016", text(pass, R.id.login_name));
		// Each row is old password, new password and toast. All four are answered without waiting,
		// so the old password is compared on the device.
		String[][] checks = {{"", "", "请填写原密码"}, {"pw6", "", "请填写新密码"}, {"pw7", "pw8", "原密码填写错误"}, {"pw6", "pw6", "新密码不能和原密码一样"}};
		for (String[] c : checks) {
			type(pass, R.id.login_pass, c[0]);
			type(pass, R.id.update_pass, c[1]);
			click(pass, R.id.submit);
			assertEquals(c[2], toast());
		}
		// The old password field still holds pw6 from the last row.
		type(pass, R.id.update_pass, "pw7");
		click(pass, R.id.submit);
		waitFor(pass::isFinishing);
		assertEquals("修改成功", toast());
		assertPassKept(pass, "pw7");
		// Status 0 refuses the old password and status 1 accepts the new one.
		assertEquals(0, TestSupport.post(ACCOUNT + "weidiangg/login", "name", "13800000016", "pass", "pw6").optInt("status"));
		assertEquals(1, TestSupport.post(ACCOUNT + "weidiangg/login", "name", "13800000016", "pass", "pw7").optInt("status"));
		// Logging out clears the stored id and the user row, and puts the home tab back in the
		// container.
		click(info, R.id.exit);
		waitFor(info::isFinishing);
		group.resume();
		assertEquals(0, PreferenceUtil.readLongValue(info, "userId"));
		assertNull(UserInfoDB.getInstance(info).getUserInfo(id));
		ViewGroup container = group.get().findViewById(R.id.conn_container);
		assertEquals(TestSupport.tab(group.get(), 0).getWindow().getDecorView(), container.getChildAt(0));
		// another user logs in: "我" shows that one
		backend.credit(register(backend, "13800000026", "pw"), 3);
		LoginActivity login = loginScreen(group);
		type(login, R.id.login_name, "13800000026");
		type(login, R.id.login_pass, "pw");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		group.resume();
		assertEquals("3.00", text(TestSupport.tab(group.get(), 4), R.id.user_money));
	}

	/** Job 7: an order refused for "no phone" opens phone verification; its checks, the code, binding; then the order goes through. */
	@Test
	public void phoneVerification() throws Exception {
		// A social login creates a user without a phone, and the test stores that user as logged
		// in by hand.
		LoginResponse qq = new LoginResponse();
		qq.parseJsonData(TestSupport.post(ACCOUNT + "weidian/tencentLogin", "unionid", "wx-7", "nickname", "七"));
		PreferenceUtil.saveLongValue(TestSupport.context(), "userId", qq.result.id);
		PreferenceUtil.saveStringValue(TestSupport.context(), "sessionId", qq.result.sessionId);
		UserInfoDB.getInstance(TestSupport.context()).saveUserInfo(qq.result);
		GoGoods goods = new GoGoods();
		// Batch 3 from the goods service is saved into the local cart, so the cart tab has a row
		// to buy.
		goods.initFromJson(TestSupport.post("http://www.goods-api.example/json/GoGoodsApp_goBatchDetail", "batchId", "3").optJSONObject("data"));
		GoGoodsDB.getInstance(TestSupport.context()).saveGoGoods(goods);
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		tab(group.get(), 2);
		Activity cart = TestSupport.tab(group.get(), 2);
		ListView list = cart.findViewById(R.id.car_list);
		// Buying without a bound phone is refused and opens phone verification.
		list.getAdapter().getView(0, null, list).findViewById(R.id.buy_now).performClick();
		group.pause();
		PhoneAuthenActivity auth = next(cart, PhoneAuthenActivity.class);
		// Each row is phone, code and toast. The last row shows that the code must have six
		// digits.
		String[][] checks = {{"", "", "请填写手机号"}, {"1380000007", "", "手机号格式错误"}, {"13800000007", "", "请填写验证码"}, {"13800000007", "12345", "验证码为6位数字，请填写完整"}};
		for (String[] c : checks) {
			type(auth, R.id.register_name, c[0]);
			type(auth, R.id.register_code, c[1]);
			click(auth, R.id.bang_phone);
			assertEquals(c[2], toast());
		}
		// The phone field still holds the number from the last check row.
		click(auth, R.id.phone_code);
		waitFor(() -> "验证码短信已发送，请注意查看".equals(toast()));
		assertFalse(auth.findViewById(R.id.phone_code).isEnabled());
		type(auth, R.id.register_code, backend.lastCode("13800000007"));
		click(auth, R.id.bang_phone);
		waitFor(auth::isFinishing);
		assertEquals("手机绑定成功", toast());
		group.resume();
		// The same row, bought again, now goes through and leads to payment.
		list.getAdapter().getView(0, null, list).findViewById(R.id.buy_now).performClick();
		waitFor(() -> "下单成功，请支付".equals(toast()));
		// The phone is now bound to the same user that placed the order.
		assertEquals(qq.result.id, backend.userIdByPhone("13800000007"));
		next(cart, GoOrderPayActivity.class);
	}

	/** Job 8: addresses: the empty text, add (its checks; at most 3), edit, delete, set default. */
	@Test
	public void addresses() {
		TestSupport.signIn("13800000008", "pw8");
		ActivityController<MainGroupActivity> group = mine();
		ActivityController<UpdateAddrActivity> addrs = mineEntry(group, 4, UpdateAddrActivity.class);
		UpdateAddrActivity screen = addrs.get();
		ListView list = screen.findViewById(R.id.addr_list);
		// With no addresses, the empty text shows and the list is hidden.
		waitFor(() -> screen.findViewById(R.id.no_date).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		click(screen, R.id.header_right);
		EditAddrActivity edit = next(screen, EditAddrActivity.class);
		// Each row is name, phone, address and toast, in the order the form checks them.
		String[][] checks = {{"", "", "", "请填写收件人姓名！"}, {"张三", "", "", "请填写收件联系电话！"}, {"张三", "13900000000", "", "请填写收件地址！"}};
		for (String[] c : checks) {
			type(edit, R.id.addr_name, c[0]);
			type(edit, R.id.addr_phone, c[1]);
			type(edit, R.id.addr, c[2]);
			click(edit, R.id.header_right);
			assertEquals(c[3], toast());
		}
		type(edit, R.id.addr, "一号路1号");
		click(edit, R.id.header_right);
		waitFor(edit::isFinishing);
		assertEquals("添加成功", toast());
		for (String name : new String[] {"李四", "王五"}) {
			// Two more addresses are added straight through the backend to reach the limit of 3.
			TestSupport.post(ACCOUNT + "weidian/addAddress", "sessionId", BaseActivity.sessionId, "name", name, "phone", "13900000001", "address", "二号路");
		}
		// Pausing and resuming the screen is what brings the list up to date.
		addrs.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 3 && list.getVisibility() == View.VISIBLE);
		click(screen, R.id.header_right);
		// A fourth address is refused with a toast.
		assertEquals("只能添加3个地址", toast());
		row(list, 0).findViewById(R.id.addr_edit).performClick();
		edit = next(screen, EditAddrActivity.class);
		assertEquals("张三", text(edit, R.id.addr_name));
		type(edit, R.id.addr_name, "张三丰");
		click(edit, R.id.header_right);
		waitFor(edit::isFinishing);
		assertEquals("修改成功", toast());
		addrs.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 3 && ((UserAddr) list.getAdapter().getItem(0)).name.equals("张三丰"));
		// Deleting the second row leaves two.
		row(list, 1).findViewById(R.id.addr_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除成功", toast());
		assertFalse(row(list, 1).findViewById(R.id.addr_select).isSelected());
		// Selecting the second row makes it the default, and the first row loses the mark.
		row(list, 1).findViewById(R.id.addr_select).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2 && row(list, 1).findViewById(R.id.addr_select).isSelected());
		assertEquals("设置成功", toast());
		assertFalse(row(list, 0).findViewById(R.id.addr_select).isSelected());
	}

	static View row(ListView list, int position) {
		// Builds a fresh view from the adapter each time, so it reflects the current data rather
		// than whatever was last drawn.
		return list.getAdapter().getView(position, null, list);
	}

	/** Job 9: More: the version name and the three links to the web screen. */
	@Test
	public void more() {
		TestSupport.signIn("13800000009", "pw9");
		MineMoreActivity more = mineEntry(mine(), 6, MineMoreActivity.class).get();
		// The screen shows the app's version name.
		assertEquals("1.0", text(more, R.id.about_app_update_text));
		int[] rows = {R.id.about_us_layout, R.id.about_shop_layout, R.id.about_download_layout};
		String[] titles = {"关于我们", "商家入驻", "应用推荐"};
		String[] pages = {"yiyuangou_gywm.html", "s.html", "mbuy.html"};
		// Each click opens one web screen. next consumes its intent, so each following click is
		// checked on its own.
		for (int i = 0; i < 3; i++) {
			click(more, rows[i]);
			WebActivity web = next(more, WebActivity.class);
			assertEquals(titles[i], text(web, R.id.header_title));
			// Only the end of each url is compared, after a slash, so the host can differ.
			assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/" + pages[i]));
		}
	}
}
