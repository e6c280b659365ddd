/*
 * Builds JSON requests for the remote service and posts each one on its own HttpPostThread. Every
 * request shares an envelope of app and device fields, with the request-specific data nested under
 * "body". Device fields are static and set once through the setters. User id and security info are
 * kept per instance by sendLogin and sendRegister, and the periodical, recommend and ad requests
 * reuse them.
 */
package alretra.yt.yht.remote;

import android.content.Context;

import alretra.yt.yht.nygsmmx.UI.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRequest {
  private Context context;
  private HttpPostThread sender;
  private String engineVersion = "";
  private String userId = "";
  private String secInfo = "";
  private String account = "";
  /**
   * Static, so values set through the setters on any instance go into every envelope built
   * afterwards.
   */
  private static String type = "";
  private static String screen = "";
  private static String model = "";
  private static String imei = "";
  private static String msisdn = "";
  private static String channel = "";

  public ApiRequest(Context context) {
    this.context = context;
  }

  public static void setType(String value) {
    type = value;
  }

  public static void setScreen(String value) {
    screen = value;
  }

  public static void setModel(String value) {
    model = value;
  }

  public static void setImei(String value) {
    imei = value;
  }

  // Common header fields shared by every request.
  private static JSONObject buildEnvelope() {
    // Each call builds a fresh object, so adding "body" to one request never touches another.
    JSONObject request = new JSONObject();
    try {
      request.put("version", AppConfig.appVersion);
      request.put("engine_id", AppConfig.cartoonFolder);
      // The key name is taken from AppConfig at call time, not fixed here.
      request.put(AppConfig.cartoonIdKey, AppConfig.channelCode);
      request.put("type", type);
      request.put("msisdn", msisdn);
      request.put("imei", imei);
      JSONObject deviceInfo = new JSONObject();
      deviceInfo.put("model", model);
      deviceInfo.put("screen", screen);
      request.put("device_info", deviceInfo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return request;
  }

  /**
   * Each request gets a new thread that sends the JSON text. Sending returns at once; any reply is
   * handled by the thread, not here.
   */
  private void send(String json) {
    this.sender = new HttpPostThread(this.context, json);
    try {
      this.sender.start();
      return;
    } catch (IllegalThreadStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * user_type "0" marks an anonymous login that carries no credentials.
   */
  public final void sendGuestLogin() {
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("user_type", "0");
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  /**
   * The page number goes into body.type, separate from the envelope's own "type" field.
   */
  public final void sendMoreListRequest(int page) {
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("type", page);
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  /**
   * Stores the credentials on this instance so later list requests on the same instance can send
   * them.
   */
  public final void sendLogin(String userId, String secInfo) {
    this.userId = userId;
    this.secInfo = secInfo;
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("user_type", "1");
      body.put("user_id", this.userId);
      body.put("sec_info", this.secInfo);
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  /**
   * Overwrites the stored secInfo and uses the account as the nickname as well.
   */
  public final void sendRegister(String secInfo, String account, String mail) {
    this.secInfo = secInfo;
    this.account = account;
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("sec_info", this.secInfo);
      body.put("account", this.account);
      body.put("nickname", this.account);
      body.put("mail", mail);
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  /**
   * Each map must hold service_id, type, pv and last_datetime; pv must parse as an integer.
   * Example: pv "3" is sent as the number 3.
   */
  public final void sendServicePvs(ArrayList pvList) {
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      JSONArray servicePvs = new JSONArray();
      // With an empty list, service_pvs is never added, so body goes out as an empty object.
      if (!pvList.isEmpty())
        for (int i = 0; ; i++) {
          if (i >= pvList.size())
            break;
          HashMap item = (HashMap) pvList.get(i);
          String serviceId = item.get("service_id").toString();
          String serviceType = item.get("type").toString();
          // A missing key or an unparseable pv jumps to the catch, and the request is sent without
          // any "body".
          int pv = Integer.parseInt(item.get("pv").toString());
          String lastDatetime = item.get("last_datetime").toString();
          JSONObject pvEntry = new JSONObject();
          pvEntry.put("service_id", serviceId);
          pvEntry.put("type", serviceType);
          pvEntry.put("pv", pv);
          pvEntry.put("last_datetime", lastDatetime);
          servicePvs.put(pvEntry);
          body.put("service_pvs", servicePvs);
        }
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  /**
   * Uses the credentials stored by sendLogin or sendRegister; on a fresh instance it sends the
   * fields' initial values.
   */
  public final void sendPeriodicalListRequest() {
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("user_id", this.userId);
      body.put("sec_info", this.secInfo);
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  /**
   * Takes the user id as a parameter rather than the stored one, and sends no security info.
   */
  public final void sendFeedback(String userId, String content) {
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("user_id", userId);
      body.put("content", content);
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  public final void sendRecommendListRequest() {
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("user_id", this.userId);
      body.put("sec_info", this.secInfo);
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  public final void sendAdListRequest() {
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("user_id", this.userId);
      body.put("sec_info", this.secInfo);
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }

  /**
   * The version is kept on the instance, but only this request reads it.
   */
  public final void sendEngineVersion(String engineVersion) {
    this.engineVersion = engineVersion;
    JSONObject request = buildEnvelope();
    try {
      JSONObject body = new JSONObject();
      body.put("engine_version", this.engineVersion);
      request.put("body", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    send(request.toString());
  }
}
