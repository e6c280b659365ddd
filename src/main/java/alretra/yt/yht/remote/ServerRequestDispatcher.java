package alretra.yt.yht.remote;

import android.content.Context;

import alretra.yt.yht.nygsmmx.UI.AppConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

public final class ServerRequestDispatcher {
	private ApiRequest statsReporter;
	private String versionName;
	private Context context;
	private HashMap params = new HashMap();
	private int requestType;
	private int pageIndex;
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
		this.statsReporter = new ApiRequest(this.context);
		readVersion();

		System.out.println("当前版本号：" + this.versionName);
	}

	private void readVersion() {
		try {
			FileReader fileReader = new FileReader(
					AppConfig.sdcardRoot + AppConfig.cartoonConfigFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String str = new String();
			while ((str = bufferedReader.readLine()) != null) {
				int version = str.indexOf("version=");
				if (version != -1)
					this.versionName = str.substring(version + 8, str.length());
			}
			fileReader.close();
		} catch (Exception e) {
			System.out.println("MagNetManager未能读取到文件！");
			this.versionName = "01.01.01";
		}
	}

	public final void dispatch(HashMap params, int requestType, int pageIndex,
			ArrayList pages) {
		this.params = params;
		this.requestType = requestType;
		this.pageIndex = pageIndex;
		switch (this.requestType) {
		case typeUpdate:
			ApiRequest.setType("update");
			this.statsReporter.sendEngineVersion(this.versionName);
			break;
		case typeOnline:
			ApiRequest.setType("online");
			if (this.pageIndex == 1)
				this.statsReporter.sendLogin(params.get("UesID").toString(),
						params.get("UesrPass").toString());
			if (this.pageIndex == 0)
				this.statsReporter.sendGuestLogin();
			break;
		case typeRegister:
			ApiRequest.setType("register");
			this.statsReporter.sendRegister(params.get("UesrPass").toString(),
					params.get("User_name").toString(), params
							.get("UesrReEmail").toString());

			break;
		case typeLive:
			ApiRequest.setType("live");
			this.statsReporter.sendServicePvs(pages);

			break;
		case typePeriodical:
			ApiRequest.setType("periodicallist");
			this.statsReporter.sendPeriodicalListRequest();
			break;
		case typeRecommend:
			ApiRequest.setType("recommendlist");
			this.statsReporter.sendRecommendListRequest();
			break;
		case typeAd:
			ApiRequest.setType("adlist");
			this.statsReporter.sendAdListRequest();

			break;
		case typeFeedback:
			ApiRequest.setType("feedback");

			this.statsReporter.sendFeedback(params.get("user_id").toString(),
					params.get("content").toString());

			break;
		case typeMore:
			ApiRequest.setType("morelist");
			this.statsReporter.sendMoreListRequest(pageIndex);
		}
	}
}
