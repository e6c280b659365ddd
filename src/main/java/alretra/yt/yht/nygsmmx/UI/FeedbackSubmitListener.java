/*
 * Sends the text typed on the feedback screen to the server, or shows a short toast when the field
 * is empty.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

final class FeedbackSubmitListener implements View.OnClickListener {
	
	private feedback feedbackActivity;
	
	FeedbackSubmitListener(feedback act) {
		super();
		this.feedbackActivity = act;
	}
	
	@Override
	public final void onClick(View v) {
		// Only an exactly empty string is rejected, so text made of spaces still goes through.
		if (feedbackActivity.feedbackEdit.getText().toString().equals("")) {
			Toast.makeText(feedbackActivity, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String feedbackContent = feedbackActivity.feedbackEdit.getText().toString();
			String device_id = DukMagazine.userId;
			HashMap<String, String> temHashMap = new HashMap<String, String>();
			temHashMap.put("user_id", device_id);
			temHashMap.put("content", feedbackContent);
			// Sends the map as request type 7, the same value as feedback's feedbackType field.
			feedbackActivity.apiClient.dispatch(temHashMap, 7, 0, null);
		}
	}
}
