/*
 * Turns a request type code from 0 to 8 into a call on ApiRequest, first setting ApiRequest's
 * static type to the matching name. The engine version is read once in the constructor from a
 * config file on the SD card and is sent with update requests. The params map must hold every key
 * its case reads, or the toString call on the missing value throws NullPointerException.
 */
package alretra.yt.yht.remote;

import android.content.Context;

import alretra.yt.yht.nygsmmx.UI.AppConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

public final class ServerRequestDispatcher {
	private ApiRequest apiRequest;
	private String versionName;
	private Context context;
	private HashMap params = new HashMap();
	private int requestType;
	private int pageIndex;
	/**
	 * These codes are compile-time constants, so they can serve as case labels; callers pass these
	 * numbers as requestType.
	 */
	private final int typeUpdate = 0;
	private final int typeOnline = 1;
	private final int typeRegister = 2;
	private final int typeLive = 3;
	private final int typePeriodical = 4;
	private final int typeRecommend = 5;
	private final int typeAd = 6;
	private final int typeFeedback = 7;
	private final int typeMore = 8;

	public ServerRequestDispatcher(Context context) {
		this.context = context;
		this.apiRequest = new ApiRequest(this.context);
		readVersion();

		System.out.println("当前版本号：" + this.versionName);
	}

	/**
	 * Keeps the text after "version=" on the last line that contains it; any failure, including a
	 * missing file, sets "01.01.01".
	 */
	private void readVersion() {
		try {
			FileReader fileReader = new FileReader(
					AppConfig.sdcardRoot + AppConfig.cartoonConfigFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				int versionAt = line.indexOf("version=");
				if (versionAt != -1)
					this.versionName = line.substring(versionAt + 8, line.length());
			}
			fileReader.close();
		} catch (Exception e) {
			System.out.println("MagNetManager未能读取到文件！");
			this.versionName = "01.01.01";
		}
	}

	public final void dispatch(HashMap params, int requestType, int pageIndex,
			ArrayList pvList) {
		this.params = params;
		this.requestType = requestType;
		this.pageIndex = pageIndex;
		// setType is static, so the type is shared by every ApiRequest, and each case sets it
		// right before its send call.
		switch (this.requestType) {
		case typeUpdate:
			ApiRequest.setType("update");
			this.apiRequest.sendEngineVersion(this.versionName);
			break;
		case typeOnline:
			ApiRequest.setType("online");
			// pageIndex picks the login mode: 1 sends the given credentials, 0 sends a guest
			// login, and any other value sends nothing.
			if (this.pageIndex == 1)
				this.apiRequest.sendLogin(params.get("UesID").toString(),
						params.get("UesrPass").toString());
			if (this.pageIndex == 0)
				this.apiRequest.sendGuestLogin();
			break;
		case typeRegister:
			ApiRequest.setType("register");
			this.apiRequest.sendRegister(params.get("UesrPass").toString(),
					params.get("User_name").toString(), params
							.get("UesrReEmail").toString());

			break;
		case typeLive:
			ApiRequest.setType("live");
			// The page view records come from pvList, and params is not read here.
			this.apiRequest.sendServicePvs(pvList);

			break;
		case typePeriodical:
			ApiRequest.setType("periodicallist");
			this.apiRequest.sendPeriodicalListRequest();
			break;
		case typeRecommend:
			ApiRequest.setType("recommendlist");
			this.apiRequest.sendRecommendListRequest();
			break;
		case typeAd:
			ApiRequest.setType("adlist");
			this.apiRequest.sendAdListRequest();

			break;
		case typeFeedback:
			ApiRequest.setType("feedback");

			this.apiRequest.sendFeedback(params.get("user_id").toString(),
					params.get("content").toString());

			break;
		case typeMore:
			ApiRequest.setType("morelist");
			// Only this case and the online case read pageIndex; a requestType with no matching
			// case does nothing.
			this.apiRequest.sendMoreListRequest(pageIndex);
		}
	}
}
