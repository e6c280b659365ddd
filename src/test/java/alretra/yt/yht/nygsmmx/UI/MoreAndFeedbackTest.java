/*
 * Checks the More screen and the feedback screen on the host. More shows its loading dialog while
 * it fetches products, then lists three and opens a product's page outside the app on click. When
 * the server returns an empty array, More shows a toast instead and the product list stays empty.
 * Feedback refuses an empty text with a toast. A sent text clears the field, and the server
 * records exactly one feedback carrying it.
 */
package alretra.yt.yht.nygsmmx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alretra.yt.yht.remote.MagazineSync;

public class MoreAndFeedbackTest extends MainScreenTestBase {
	/**
	 * host.step runs before the top activity is read, so the activity started by the button is the
	 * one returned.
	 */
	MoreActivity openMore() {
		startMain().findViewById(R.id.morebtn).performClick();
		host.step();
		return (MoreActivity) host.top();
	}

	@Test
	public void moreLoadsTheProductsWhileShowingItsDialogAndAClickOpensTheLink() throws Exception {
		MoreActivity more = openMore();
		assertTrue(ShadowDialog.getShownDialogs().contains(more.loadingDialog));
		// The dialog must have been showing first and then close within 10000, which places the
		// product load between the two.
		assertTrue(host.runUntil(() -> !more.loadingDialog.isShowing(), 10000));
		ListView list = (ListView) more.findViewById(R.id.morelist);
		assertEquals(3, list.getAdapter().getCount());
		View item = list.getAdapter().getView(2, null, list);
		assertEquals("杂志精选", ((TextView) item.findViewById(R.id.moreFileName)).getText());
		list.performItemClick(item, 2, 2);
		host.step();
		// Item 2's page is sent as an ACTION_VIEW intent out of the app, found by the end of its
		// data.
		assertEquals(Intent.ACTION_VIEW, outside("/files/pages/M003.html").getAction());
	}

	@Test
	public void moreWithNoDataFromTheServerSaysSo() throws Exception {
		// (?s) lets . match newlines, so the whole array in products.json becomes [] even when it
		// spans lines; the server is restarted on that copy.
		useData(data("products.json", "(?s)\\[.*\\]", "[]"));
		MoreActivity more = openMore();
		assertTrue(ShadowDialog.getShownDialogs().contains(more.loadingDialog));
		assertTrue(host.runUntil(() -> !more.loadingDialog.isShowing(), 10000));
		assertEquals("服务器暂时没有信息！请以后关注！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MagazineSync.productList.size());
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndAcknowledgesASentOne() throws Exception {
		shadowOf(startMain()).clickMenuItem(2);
		host.step();
		feedback screen = (feedback) host.top();
		EditText text = (EditText) screen.findViewById(R.id.feededit);
		screen.findViewById(R.id.Submitted).performClick();
		assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
		text.setText("第3期的字太小了");
		screen.findViewById(R.id.Submitted).performClick();
		assertTrue(host.runUntil(() -> "反馈提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The field is emptied only once the success toast arrives.
		assertEquals("", text.getText().toString());
		assertEquals(1, host.server.feedback().size());
		assertTrue(host.server.feedback().get(0).contains("第3期的字太小了"));
		// No request carried an empty content, so the first, empty submit never reached the
		// server.
		assertFalse(host.server.requests().toString().contains("\"content\":\"\""));
	}
}
