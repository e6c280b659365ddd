/*
 * Drives the login and register dialogs of DukMagazine and of the MagazineRead reader by typing
 * into fields and clicking buttons. It then checks the toasts, which dialog is showing, the
 * request bodies the server received and DukMagazine.isLoggedIn. Results that depend on a server
 * reply are polled for rather than read at once. The server already holds the account reader with
 * password 123456, which the login and duplicate-registration cases use.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login and registration on the main screen and in the reader, on the stand-in server. */
public class AccountTest extends HostTestBase {
	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * Runs the host for 100 ms so the click's handlers and posted work finish before the test
	 * looks at dialogs or toasts.
	 */
	void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		host.run(100);
	}

	/**
	 * Polls up to 10 s, because toasts that follow a server reply arrive late; any earlier toast
	 * with the same text also counts.
	 */
	void toast(String text) {
		assertTrue(text, host.runUntil(() -> ShadowToast.showedToast(text), 10000));
	}

	/**
	 * Body of the newest request of this type the server recorded; with none recorded, get(-1)
	 * throws.
	 */
	JSONObject lastBody(String type) throws Exception {
		return ServerLookupTest.sent(host, type).get(ServerLookupTest.sent(host, type).size() - 1).getJSONObject("body");
	}

	Dialog openLogin(DukMagazine main) {
		main.loginLabel.performClick();
		return main.loginDialog;
	}

	/**
	 * A successful login sends user_type 1, the account id and the password as sec_info, shows the
	 * display name the server returned rather than the id, and switches the icon to login_up. The
	 * label then hands back the same dialog without showing it.
	 */
	@Test
	public void loginFromLabelShowsUserAndIconAndLabelStopsAsking() throws Exception {
		DukMagazine main = startMain();
		Dialog login = openLogin(main);
		assertTrue(login.isShowing());
		type(login, R.id.ueserid, "zhang");
		type(login, R.id.ueserpass, "abc123");
		click(login, R.id.logindialogokbtn);
		toast("登陆成功");
		assertFalse(login.isShowing());
		JSONObject body = lastBody("online");
		assertEquals("1", body.getString("user_type"));
		assertEquals("zhang", body.getString("user_id"));
		assertEquals("abc123", body.getString("sec_info"));
		assertEquals("小张", main.userNameText.getText().toString());
		assertEquals(R.drawable.login_up, shadowOf(main.loginIcon.getBackground()).getCreatedFromResId());
		assertSame(login, openLogin(main));
		assertFalse(login.isShowing());
	}

	/**
	 * The empty-field checks run account first, then password, and never reach the server: the
	 * online count stays at the one request already sent by then. A wrong password hides the
	 * dialog without logging in.
	 */
	@Test
	public void loginChecksEmptyFieldsAndShowsWrongPassword() throws Exception {
		DukMagazine main = startMain();
		Dialog login = openLogin(main);
		click(login, R.id.logindialogokbtn);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.ueserid, "reader");
		click(login, R.id.logindialogokbtn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ServerLookupTest.sent(host, "online").size());
		type(login, R.id.ueserpass, "654321");
		click(login, R.id.logindialogokbtn);
		toast("用户密码错误");
		assertFalse(DukMagazine.isLoggedIn || login.isShowing());
		assertTrue(openLogin(main).isShowing());
	}

	/**
	 * The two dialogs replace each other in both directions, so registerDialog is read again
	 * before typing. Registering sends the mail as mail, adds the user on the server and logs in.
	 */
	@Test
	public void registerFromLoginDialogLogsIn() throws Exception {
		DukMagazine main = startMain();
		Dialog login = openLogin(main);
		click(login, R.id.toregist);
		Dialog register = main.registerDialog;
		assertTrue(register.isShowing() && !login.isShowing());
		click(register, R.id.tologin);
		assertTrue(login.isShowing() && !register.isShowing());
		click(login, R.id.toregist);
		register = main.registerDialog;
		type(register, R.id.redialogname, "newbie");
		type(register, R.id.redialogpassword, "secret1");
		type(register, R.id.redialogreemailid, "newbie@mail.cn");
		click(register, R.id.registOKbtn);
		toast("注册成功");
		assertTrue(host.runUntil(() -> DukMagazine.isLoggedIn, 5000));
		assertEquals("newbie", main.userNameText.getText().toString());
		assertTrue(host.server.hasUser("newbie"));
		assertEquals("newbie@mail.cn", lastBody("register").getString("mail"));
		assertFalse(register.isShowing());
	}

	/** The register form's checks, in order, then an account the server already holds. */
	static final String[][] REGISTER_CHECKS = { { "", "secret1", "newbie@mail.cn", "用户名称不能为空" },
			{ "thirteenchars", "secret1", "newbie@mail.cn", "用户名称过长" }, { "newbie", "", "newbie@mail.cn", "密码不能为空" },
			{ "newbie", "12345", "newbie@mail.cn", "密码不能少于6位" }, { "newbie", "secret1", "ab@mail.cn", "邮箱输入错误" },
			{ "newbie", "secret1", "newbie@mailcn", "邮箱输入错误" } };

	/**
	 * Every row must be refused with the dialog still open and no register request sent. Rows with
	 * an empty name expect emptyName, because the reader's form words that message differently.
	 * For example, thirteenchars has 13 characters and is refused as too long, and 12345 has 5 and
	 * is refused as under six.
	 */
	void checkRegisterForm(Dialog register, String emptyName) {
		for (String[] c : REGISTER_CHECKS) {
			type(register, R.id.redialogname, c[0]);
			type(register, R.id.redialogpassword, c[1]);
			type(register, R.id.redialogreemailid, c[2]);
			click(register, R.id.registOKbtn);
			assertEquals(c[0].isEmpty() ? emptyName : c[3], ShadowToast.getTextOfLatestToast());
			assertTrue(register.isShowing());
		}
		assertTrue(ServerLookupTest.sent(host, "register").isEmpty());
	}

	@Test
	public void registerChecksFormAndRefusesExistingAccount() throws Exception {
		DukMagazine main = startMain();
		click(openLogin(main), R.id.toregist);
		Dialog register = main.registerDialog;
		checkRegisterForm(register, "用户名称不能为空");
		type(register, R.id.redialogname, "reader");
		type(register, R.id.redialogpassword, "secret1");
		type(register, R.id.redialogreemailid, "reader@mail.example.cn");
		click(register, R.id.registOKbtn);
		toast("用户账号已注册");
		assertFalse(DukMagazine.isLoggedIn);
	}

	/** Opens the help pages in the reader and turns to the page before the middle one. */
	MagazineRead readToMiddle(DukMagazine main) {
		shadowOf(main).clickMenuItem(1);
		host.run(200);
		MagazineRead read = (MagazineRead) host.top();
		for (int i = 1; i < read.pageCount / 2; i++)
			read.findViewById(R.id.rightbtn).performClick();
		assertEquals(null, read.registerDialog);
		read.findViewById(R.id.rightbtn).performClick();
		return read;
	}

	@Test
	public void readerOffersRegisterAtHalfPagesWithItsChecks() throws Exception {
		MagazineRead read = readToMiddle(startMain());
		Dialog register = read.registerDialog;
		assertTrue(register.isShowing());
		checkRegisterForm(register, "用户名称不能为空不能为空");
		type(register, R.id.redialogname, "reader2");
		type(register, R.id.redialogpassword, "secret2");
		type(register, R.id.redialogreemailid, "reader2@mail.cn");
		click(register, R.id.registOKbtn);
		toast("注册成功");
		assertTrue(host.server.hasUser("reader2"));
		assertTrue(host.runUntil(() -> DukMagazine.isLoggedIn, 5000));
	}

	/**
	 * After logging in as reader, going back and forward again leaves the register dialog hidden.
	 */
	@Test
	public void readerSwitchesToLoginAndLogsIn() throws Exception {
		MagazineRead read = readToMiddle(startMain());
		Dialog register = read.registerDialog;
		click(register, R.id.tologin);
		Dialog login = read.loginDialog;
		assertTrue(login.isShowing() && !register.isShowing());
		click(login, R.id.toregist);
		assertTrue(register.isShowing() && !login.isShowing());
		click(register, R.id.tologin);
		login = read.loginDialog;
		type(login, R.id.ueserid, "reader");
		type(login, R.id.ueserpass, "123456");
		click(login, R.id.logindialogokbtn);
		toast("登陆成功");
		assertEquals("reader", lastBody("online").getString("user_id"));
		assertFalse(login.isShowing());
		read.findViewById(R.id.leftbtn).performClick();
		read.findViewById(R.id.rightbtn).performClick();
		assertFalse(read.registerDialog.isShowing());
	}

	/**
	 * The server stores the feedback with user_id 10002, the account's server-side id rather than
	 * its login name, and the text box is emptied after success.
	 */
	@Test
	public void feedbackAfterLoginCarriesUserId() throws Exception {
		DukMagazine main = startMain();
		Dialog login = openLogin(main);
		type(login, R.id.ueserid, "zhang");
		type(login, R.id.ueserpass, "abc123");
		click(login, R.id.logindialogokbtn);
		assertTrue(host.runUntil(() -> DukMagazine.isLoggedIn, 10000));
		shadowOf(main).clickMenuItem(2);
		host.run(200);
		feedback page = (feedback) host.top();
		page.feedbackEdit.setText("好看");
		page.findViewById(R.id.Submitted).performClick();
		toast("反馈提交成功");
		assertEquals("[{\"user_id\":\"10002\",\"content\":\"好看\"}]", host.server.feedback().toString());
		assertEquals("", page.feedbackEdit.getText().toString());
	}
}
