/*
 * Robolectric tests of the account rules that sit under the account jobs: a missing or stale
 * session sends the user to the login screen, DAO request failures reach the screen as toasts,
 * balance details page on, the register code button counts down, and the login screen has several
 * branches. setUp takes a fresh backend handle from TestSupport.reset before each test, and
 * tearDown calls TestSupport.settle after it. The screen helpers (click, type, next, toast,
 * register and the others) are borrowed statically from AccountJobsTest. Every check that depends
 * on a later reply goes through waitFor rather than asserting at once.
 */
package com.pelvano.raiders.account;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.account.AccountJobsTest.click;
import static com.pelvano.raiders.account.AccountJobsTest.next;
import static com.pelvano.raiders.account.AccountJobsTest.popup;
import static com.pelvano.raiders.account.AccountJobsTest.register;
import static com.pelvano.raiders.account.AccountJobsTest.tab;
import static com.pelvano.raiders.account.AccountJobsTest.text;
import static com.pelvano.raiders.account.AccountJobsTest.toast;
import static com.pelvano.raiders.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.LoginActivity;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.activity.PriceDetailsActivity;
import com.pelvano.raiders.activity.RegisterActivity;
import com.pelvano.raiders.activity.UpdateAddrActivity;
import com.pelvano.raiders.adapter.MainGridAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.dao.callback.CustomRequestCallBack;
import com.pelvano.raiders.dao.impl.BaseDaoImpl;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.response.base.CommonResponse;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.views.TimeButton;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	/**
	 * Handle from TestSupport.reset; the tests use it to register users, credit balances and read
	 * the SMS list a phone was sent.
	 */
	Backend backend;

	@Before
	public void setUp() {
		backend = TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/** Backing out of the login screen keeps the tab shown before and "我" asks again; a stale session opens the login screen, and the screen goes on with the new one. */
	@Test
	public void withoutValidSession() {
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		// Finishing the login screen stands for the user backing out of it, and the resume below
		// lets the group react to being shown again.
		LoginActivity login = AccountJobsTest.loginScreen(group);
		login.finish();
		group.resume();
		AdapterView<?> grid = group.get().findViewById(R.id.conn_grid);
		// Selection 0 shows that the first tab stayed selected after backing out of the login
		// screen.
		assertEquals(0, ((MainGridAdapter) grid.getAdapter()).getSelected());
		// Tab index 4 needs a session, so with none it must start LoginActivity again.
		tab(group.get(), 4);
		next(group.get(), LoginActivity.class);

		// A real user id paired with a session id the backend never issued makes a stale session,
		// which the address screen must reject.
		long id = register(backend, "13800000021", "pw");
		PreferenceUtil.saveLongValue(TestSupport.context(), "userId", id);
		PreferenceUtil.saveStringValue(TestSupport.context(), "sessionId", "stale");
		ActivityController<UpdateAddrActivity> addrs = Robolectric.buildActivity(UpdateAddrActivity.class).setup();
		login = next(addrs.get(), LoginActivity.class);
		assertEquals("请先登录", toast());
		type(login, R.id.login_name, "13800000021");
		type(login, R.id.login_pass, "pw");
		// The address screen is paused before login and resumed after it, as if the login screen
		// covered it; on resume it must go on loading with the new session.
		addrs.pause();
		click(login, R.id.login);
		waitFor(login::isFinishing);
		addrs.resume();
		// no_date turning visible shows that the list request went through for the new user, whose
		// address list is empty.
		waitFor(() -> addrs.get().findViewById(R.id.no_date).getVisibility() == View.VISIBLE);
		// No further started activity: the new session was accepted, so there was no second
		// redirect to login.
		assertNull(shadowOf(addrs.get()).getNextStartedActivity());
	}

	/** What the screens show for a failed request, for a missing upload file, and nothing for an empty refusal. */
	@Test
	public void requestFailures() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each URL is paired with the string its failure must toast: an endpoint the server does
		// not have, an image where JSON is expected, and a port nothing answers on.
		Map<String, Integer> cases = Map.of("http://www.goods-api.example/json/Nothing", R.string.msg_text_server_error,
				"http://img.upload-api.example/goods/1_240X240.png", R.string.msg_text_parser_error,
				"http://www.goods-api.example:81/json/GoGoodsApp_goGoodsList", R.string.msg_text_net_unavailable);
		for (Map.Entry<String, Integer> c : cases.entrySet()) {
			// An empty form is enough, because only the failure path is checked.
			int[] what = call(c.getKey(), new HashMap<>(), screen);
			// -1 is the message code these failures arrive with, and the toast is only read once
			// it has been seen.
			waitFor(() -> what[0] == -1);
			assertEquals(screen.getString(c.getValue()), toast());
		}
		// A file path that does not exist is handed to uploadImage; the screen must toast
		// msg_text_file_not_exits.
		CollectionHelper.getInstance().getManagerDao().uploadImage(1, 1, new File("/no/such.png"), new CallBackHandler(screen));
		waitFor(() -> screen.getString(R.string.msg_text_file_not_exits).equals(toast()));
		// Clearing earlier toasts lets the assertNull below show that the last request toasted
		// nothing.
		ShadowToast.reset();
		// This request reaches a real endpoint and ends with code 0; that refusal carries no
		// message, so no toast may appear.
		int[] what = call("http://www.goods-api.example/json/GoGoodsApp_getUserBatchRecod", new HashMap<>(Map.of("batchId", "1", "userId", "1")), screen);
		waitFor(() -> what[0] == 0);
		assertNull(toast());
	}

	/** Posts through the DAO base with a screen's CallBackHandler; what it got (MIN_VALUE until the reply). */
	static int[] call(String url, Map<Object, Object> form, Activity screen) {
		// MIN_VALUE marks "no reply yet", and it cannot be mistaken for the -1 or 0 the tests wait
		// for.
		int[] what = {Integer.MIN_VALUE};
		// post runs in the instance initializer of an anonymous subclass, so the request is sent
		// while the object is built and the object itself is never kept.
		new BaseDaoImpl() {
			{
				post(url, form, new CustomRequestCallBack<>(new CallBackHandler(screen) {
					@Override
					public void handleMessage(Message msg) {
						// super runs first so the screen's own handling, such as a toast, is done
						// before what[0] changes; a waiter that sees the new value can read the
						// toast at once.
						super.handleMessage(msg);
						what[0] = msg.what;
					}
				}, CommonResponse.class));
			}
		};
		// Returned before any reply arrives; callers poll it with waitFor.
		return what;
	}

	/** Balance details page on to the next page at the end of the list; an empty page leaves the page number. */
	@Test
	public void balanceDetailsPaging() {
		long id = TestSupport.signIn("13800000022", "pw");
		// Twelve credits make twelve detail rows: a first page of 10 and a second page of 2.
		for (int i = 0; i < 12; i++) backend.credit(id, 1);
		Activity mine = TestSupport.tab(AccountJobsTest.mine().get(), 4);
		click(mine, R.id.user_money);
		PriceDetailsActivity details = next(mine, PriceDetailsActivity.class);
		ListView list = details.findViewById(R.id.price_details_list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// A third scroll fetches page 3, which is empty. The loading dialog closing shows that the
		// request finished.
		scrollToEnd(list);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Nine more credits make 21 rows. Page 3, rows 21 to 30, now holds only row 21, so the
		// count becomes 12 + 1 = 13. If the empty page had moved the page number on to 4, the
		// count would stay 12.
		for (int i = 0; i < 9; i++) backend.credit(id, 1);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 13);
	}

	/**
	 * Fakes a scroll that stops at the bottom. onScroll reports first item 0 with the visible and
	 * total counts both equal to the adapter count, and the idle state follows, so the list's
	 * scroll listener sees the end of the list.
	 */
	static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		l.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** "Get code" for a registered phone is refused with the backend's message and starts no countdown; a countdown ends enabled. */
	@Test
	public void registerCode() {
		// Registering this phone first makes "get code" for it a refusal.
		register(backend, "13800000023", "pw");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TimeButton button = reg.findViewById(R.id.phone_code);
		type(reg, R.id.register_name, "13800000023");
		click(reg, R.id.phone_code);
		waitFor(() -> "该手机号已注册".equals(toast()));
		// The refusal leaves the button enabled, so no countdown was started.
		assertTrue(button.isEnabled());
		type(reg, R.id.register_name, "13800000024");
		click(reg, R.id.phone_code);
		// For an unregistered phone the code is sent and the countdown disables the button.
		waitFor(() -> !button.isEnabled());
		button.time = 1000; // the last second of the countdown
		waitFor(() -> button.isEnabled());
		// When the countdown ends, the button text goes back to its prompt.
		assertEquals("点击获取验证码", text(reg, R.id.phone_code));
	}

	/** Forgot password: cancel sends nothing, an unknown phone is refused with the backend's message; WeChat takes its nickname. */
	@Test
	public void loginScreenBranches() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		register(backend, "13800000025", "pw");
		type(login, R.id.login_name, "13800000025");
		click(login, R.id.forget);
		// Cancelling the forgot-password popup must send nothing.
		popup(R.id.cancle);
		type(login, R.id.login_name, "13800000026");
		click(login, R.id.forget);
		popup(R.id.sure);
		waitFor(() -> "该手机号未注册".equals(toast()));
		// The cancelled attempt must leave exactly one SMS recorded for the registered phone.
		assertEquals(1, backend.sms("13800000025").size());
		try {
			// The faked sign-in profile carries both nickname and screen_name, so the assertion
			// below shows which key the login takes.
			UMServiceFactory.setSignedInForTest("wx-uid", Map.of("nickname", "微信七", "screen_name", "QQ名"));
			click(login, R.id.weixin_login);
			waitFor(login::isFinishing);
		} finally {
			// The sign-in is cleared in finally so a failed wait cannot leave it set for other
			// tests.
			UMServiceFactory.setSignedInForTest(null, null);
		}
		// The saved userId finds the stored user, whose realName must be the nickname and not
		// screen_name.
		long id = PreferenceUtil.readLongValue(login, "userId");
		assertEquals("微信七", UserInfoDB.getInstance(login).getUserInfo(id).realName);
	}
}
